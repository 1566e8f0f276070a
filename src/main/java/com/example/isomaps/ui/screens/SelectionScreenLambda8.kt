/*
 * Renders one of nine composable bodies chosen by classId: a session-type text field with its
 * dropdown, three lists of SessionType menu items, a list of percentage items, an icon button, a
 * conditional surface, a two-item menu and an animated remove-widget bar. Each call takes the
 * dropdown scope or nothing in p1, the composer in p2 and Int change flags in p3, and every branch
 * except 5 first asks the composer whether it may skip. The two MutableState fields hold different
 * types in different branches, so each classId must be paired with states of the matching types;
 * case 0, for example, reads stateA as a SessionType and stateB as a Boolean. Case 0 builds a
 * nested instance with classId 8 for its menu content, so that content runs the final branch with
 * the same two states. Click handlers are stored in the composer's remembered slots and rebuilt
 * only when their key changes.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.SingleValueAnimationKt
import androidx.compose.animation.core.AnimateAsStateKt
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.IconKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.SessionType
import com.example.isomaps.ui.ARPeaksScreenLambda10
import com.isomaps.R
import kotlin.collections.SetsKt
import java.util.Locale

/** Composable lambda bodies of the selection screens; [classId] selects which one runs. */
class SelectionScreenLambda8(
    @JvmField val stateA: MutableState<Any?>,
    @JvmField val stateB: MutableState<Any?>,
    @JvmField val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Dispatches on classId. p1 is read only in case 0, where it is the dropdown box scope; p2 is
     * always cast to a composer and p3 to the change flags. Every branch closes each group it
     * opens before control reaches the final return, and a skipping branch calls skipToGroupEnd
     * instead of emitting nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Marker that rememberedValue returns for a slot with nothing stored yet. Every lazy
        // remember below compares against it by identity to decide whether to build and store a
        // new value.
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                val scope = p1 as ExposedDropdownMenuBoxScope
                val composer = p2 as ComposerImpl
                var changed = p3 as Int
                // When the bits under 6 say nothing about the scope, the branch computes them
                // itself. Bit 8 chooses between an equality check and an instance check, and the
                // result is ORed in as 4 for changed or 2 for unchanged. Example: p3 = 0 with an
                // unchanged scope gives changed = 2.
                if ((changed and 6) == 0) {
                    val scopeChanged =
                        if ((changed and 8) == 0) composer.changed(scope) else composer.changedInstance(scope)
                    changed = changed or if (scopeChanged) 4 else 2
                }
                // The first argument is false only when the masked flags equal 18. With changed =
                // 2 from the example, 2 and 0x13 is 2, so the argument is true. When shouldExecute
                // returns false, the else path jumps to the group end.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The interaction source is remembered, so the text field and its decoration
                    // lambda share one instance across recompositions.
                    var rememberedSource = composer.rememberedValue()
                    if (rememberedSource === empty) {
                        rememberedSource = MutableInteractionSourceImpl()
                        composer.updateRememberedValue(rememberedSource)
                    }
                    val interactionSource = rememberedSource as MutableInteractionSourceImpl
                    val colors: TextFieldColors = TabRowDefaults.colors(composer, 6)
                    val selectedType = stateA
                    // Shows the title resource of the selected SessionType. stateA must hold a
                    // SessionType here or the cast throws.
                    val title = StringResources_androidKt.stringResource(
                        composer,
                        (selectedType.value as SessionType).titleRes
                    )
                    // Starts from the theme's bodyLarge style and passes the theme's onSurface as
                    // the colour.
                    val textStyle = TextStyle.`copy_p1EtxEg$default`(
                        (composer.consume(TypographyKt.LocalTypography) as Typography).bodyLarge,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface,
                        0L, null, null, null, 0L, null, null, 0, 0L, null, null, 16777214
                    )
                    // menuAnchor ties this field to the dropdown box's menu, and the field fills
                    // the available width.
                    val modifier = SizeKt.fillMaxWidth(scope.menuAnchor(Modifier), 1.0f)
                    // The value-change handler is remembered with no key, so the same instance is
                    // passed on every recomposition.
                    var onValueChange = composer.rememberedValue()
                    if (onValueChange === empty) {
                        onValueChange = TracesScreenLambda50(7)
                        composer.updateRememberedValue(onValueChange)
                    }
                    val expandedState = stateB
                    // The decoration comes from a remembered composable lambda that receives the
                    // interaction source, colours, selected type and expanded state. The field
                    // call itself supplies only text, modifier, style and flags.
                    BasicTextFieldKt.BasicTextField(
                        title, onValueChange as (String) -> Unit, modifier, false, true, textStyle, null, null,
                        true, 0, 0, null, null, interactionSource, null,
                        Utils_jvmKt.rememberComposableLambda(
                            886694381,
                            FAQScreenLambda1(interactionSource, colors, selectedType, expandedState, 13),
                            composer
                        ),
                        composer, 100687920, 199680, 24264
                    )
                    // expanded is read from stateB, so stateB must hold a Boolean in this branch.
                    // The remembered dismiss handler is built around that same state.
                    val expanded = expandedState.value as Boolean
                    var onDismissRequest = composer.rememberedValue()
                    if (onDismissRequest === empty) {
                        onDismissRequest = ProfileScreenLambda0(20, expandedState)
                        composer.updateRememberedValue(onDismissRequest)
                    }
                    // The menu content is a nested SelectionScreenLambda8 with classId 8, which
                    // falls through to the else branch and lists one item per SessionType while
                    // sharing stateA and stateB. The last flags argument shifts this branch's
                    // change bits left by 3 to pass the scope's status on.
                    scope.`ExposedDropdownMenu_vNxi1II`(
                        expanded, onDismissRequest as () -> Unit, null, null, false, null, 0L, 0.0f,
                        Utils_jvmKt.rememberComposableLambda(
                            -402643764,
                            SelectionScreenLambda8(selectedType, expandedState, 8),
                            composer
                        ),
                        composer, 48, 6 or ((changed shl 3) and 0x70)
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Emits one DropdownMenuItem per SessionType entry, in declaration order.
            1 -> {
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    for (type in SessionType.entries) {
                        val text: ComposableLambdaImpl = Utils_jvmKt.rememberComposableLambda(
                            1081682896,
                            AddOutingScreenLambda63(type, 0),
                            composer
                        )
                        // Each handler is keyed on the entry's ordinal, so an item slot rebuilds
                        // its handler only when a different ordinal reaches that slot or nothing
                        // is stored yet.
                        val typeChanged = composer.changed(type.ordinal)
                        var onClick = composer.rememberedValue()
                        if (typeChanged || onClick === empty) {
                            onClick = AddOutingScreenLambda64(type, stateA, stateB, 0)
                            composer.updateRememberedValue(onClick)
                        }
                        AndroidMenu_androidKt.DropdownMenuItem(
                            text, onClick as () -> Unit, null, null, false, null, null,
                            composer, 6, 508
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Offers three fixed percentages as menu items, in the order 25.0, 33.3, 50.0.
            2 -> {
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    for (percentage in listOf(25.0, 33.3, 50.0)) {
                        val text: ComposableLambdaImpl = Utils_jvmKt.rememberComposableLambda(
                            -93005940,
                            AddOutingScreenLambda65(percentage, 0, 0.toByte()),
                            composer
                        )
                        // The handler is keyed on the percentage. Because the list is constant,
                        // each slot builds its handler once and then reuses it; the handler also
                        // holds both states.
                        val percentageChanged = composer.changed(percentage)
                        var onClick = composer.rememberedValue()
                        if (percentageChanged || onClick === empty) {
                            onClick = ARPeaksScreenLambda10(percentage, stateA, stateB, 2)
                            composer.updateRememberedValue(onClick)
                        }
                        AndroidMenu_androidKt.DropdownMenuItem(
                            text, onClick as () -> Unit, null, null, false, null, null,
                            composer, 6, 508
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Icon button whose click handler is remembered once around stateA.
            3 -> {
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    var onClick = composer.rememberedValue()
                    if (onClick === empty) {
                        onClick = AuthScreenLambda20(28, stateA)
                        composer.updateRememberedValue(onClick)
                    }
                    // The button is enabled only while the Set in stateB has entries; an empty set
                    // disables it. Its icon content is a lambda built with stateB.
                    CardKt.IconButton(
                        onClick as () -> Unit, null, !(stateB.value as Set<*>).isEmpty(), null,
                        Utils_jvmKt.rememberComposableLambda(1756323924, AuthScreenLambda10(14, stateB), composer),
                        composer, 196614, 26
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Surface that appears only when stateA holds a non-empty List.
            4 -> {
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Both branches open a replace group with its own key, so the composer can
                    // tell the shown and hidden shapes apart. The end call after the if closes
                    // whichever group was opened.
                    if (!(stateA.value as List<*>).isEmpty()) {
                        composer.startReplaceGroup(-1477099999)
                        val shape: RoundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape()
                        // The surface gets 12dp of padding, the default rounded shape and the
                        // IsomapsDark colour; its content lambda is built with stateB.
                        SurfaceKt.`Surface_T9BRK9s`(
                            OffsetKt.`padding_qDBjuR0$default`(Modifier, 0.0f, 0.0f, 12.0f, 0.0f, 11),
                            shape, IsomapsDark, 0L, 0.0f, 0.0f, null,
                            Utils_jvmKt.rememberComposableLambda(-1818085078, AuthScreenLambda10(19, stateB), composer),
                            composer, 12583302, 120
                        )
                    } else {
                        composer.startReplaceGroup(-1480866654)
                    }
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Unlike the other branches, this one never checks the change flags or skips. It reads
            // stateA as a Boolean in several places and emits the whole bar on every call.
            5 -> {
                val composer = p2 as Composer
                // The background colour animates toward one of two fixed colour values depending
                // on stateA; each animation carries its own label string.
                val backgroundColor: State<*> = SingleValueAnimationKt.`animateColorAsState_euL9pac`(
                    ColorKt.Color(if (stateA.value as Boolean) 4293284096L else 4282085484L),
                    null, "trashBg", composer, 384, 10
                )
                // Vertical padding animates to 16dp when stateA is true and to 10dp when false.
                // The icon size below animates to 26dp versus 18dp, and both use the same spring
                // settings, so they move together.
                val verticalPadding: State<*> = AnimateAsStateKt.`animateDpAsState_AjpBEmI`(
                    if (stateA.value as Boolean) 16.0f else 10.0f,
                    ArcSplineKt.`spring$default`(0.0f, 1500.0f, null, 5),
                    "trashPad", composer, 432, 8
                )
                val iconSize: State<*> = AnimateAsStateKt.`animateDpAsState_AjpBEmI`(
                    if (stateA.value as Boolean) 26.0f else 18.0f,
                    ArcSplineKt.`spring$default`(0.0f, 1500.0f, null, 5),
                    "trashIcon", composer, 432, 8
                )
                // The background spans the full width as a rectangle in the animated colour. The
                // position callback is attached next and the animated vertical padding last, so
                // the padding lies inside the coloured area and is included in the reported
                // bounds.
                val backgroundModifier = ImageKt.`background_bw27NRU`(
                    SizeKt.fillMaxWidth(Modifier, 1.0f),
                    (backgroundColor.value as Color).value,
                    ColorKt.RectangleShape
                )
                val impl = composer as ComposerImpl
                // The position callback is remembered once, is built with stateB and receives the
                // bar's layout coordinates.
                var onPositioned = impl.rememberedValue()
                if (onPositioned === empty) {
                    onPositioned = FAQScreenLambda4(2, stateB)
                    impl.updateRememberedValue(onPositioned)
                }
                val boxModifier = OffsetKt.`padding_VpY3zN4$default`(
                    LayoutKt.onGloballyPositioned(backgroundModifier, onPositioned as (LayoutCoordinates) -> Unit),
                    0.0f, (verticalPadding.value as Dp).value, 1
                )

                // Outer box, content centered
                val boxMeasurePolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                // Opens a layout node directly: it creates the node when inserting, otherwise
                // reuses the existing one, then writes the measure policy, composition locals, key
                // hash and materialized modifier into it.
                val boxKeyHash = impl.compoundKeyHash
                val boxLocals: PersistentCompositionLocalHashMap = impl.currentCompositionLocalScope()
                val boxMaterialized = Modifier_jvmKt.materializeModifier(impl, boxModifier)
                val constructor = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                Updater.`set_impl`(impl, boxMeasurePolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                Updater.`set_impl`(impl, boxLocals, setLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only when inserting or when it differs from the
                // remembered copy, which avoids a repeated apply on every pass.
                if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                    impl.updateRememberedValue(boxKeyHash)
                    impl.apply(boxKeyHash, setKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                Updater.`set_impl`(impl, boxMaterialized, setModifier)

                // Inner row: icon and label, 8dp apart
                val vertical = Alignment.CenterVertically
                // The row uses the same constructor and setters as the box. It is opened while the
                // box node is still open, so the row is the box's child and the icon and text are
                // the row's children.
                val rowMeasurePolicy: RowMeasurePolicy =
                    RowKt.rowMeasurePolicy(Arrangement.spacedBy(8.dp), vertical, impl, 54)
                val rowKeyHash = impl.compoundKeyHash
                val rowLocals: PersistentCompositionLocalHashMap = impl.currentCompositionLocalScope()
                val rowMaterialized = Modifier_jvmKt.materializeModifier(impl, Modifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.`set_impl`(impl, rowMeasurePolicy, setMeasurePolicy)
                Updater.`set_impl`(impl, rowLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                    impl.updateRememberedValue(rowKeyHash)
                    impl.apply(rowKeyHash, setKeyHash)
                }
                Updater.`set_impl`(impl, rowMaterialized, setModifier)

                // The icon uses the delete vector, tinted white and sized from the animated Dp
                // state.
                val deleteIcon: ImageVector = SetsKt.getDelete()
                val white = Color.White
                IconKt.`Icon_ww6aTOc_2`(
                    deleteIcon, null, SizeKt.`size_3ABfNKs`(Modifier, (iconSize.value as Dp).value),
                    white, impl, 3120, 0
                )
                // Uppercasing with Locale.ROOT keeps the label's case mapping independent of the
                // device locale.
                val label = StringResources_androidKt.stringResource(impl, R.string.dashboard_remove_widget)
                    .uppercase(Locale.ROOT)
                // Each style choice sits in its own replace group with a distinct key and closes
                // it immediately. stateA true picks titleSmall; false picks labelMedium.
                val labelStyle: TextStyle
                if (stateA.value as Boolean) {
                    impl.startReplaceGroup(-86542382)
                    labelStyle = (impl.consume(TypographyKt.LocalTypography) as Typography).titleSmall
                    impl.end(false)
                } else {
                    impl.startReplaceGroup(-86539789)
                    labelStyle = (impl.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                    impl.end(false)
                }
                // The font weight also follows stateA, bold when true, so style and weight switch
                // together with the animated sizes.
                TextKt.`Text__4IGK_g`(
                    label, null, white, 0L, null,
                    if (stateA.value as Boolean) FontWeight.Bold else FontWeight.Normal, null,
                    0L, null, null, 0L, 0, false, 0, 0, labelStyle, impl, 384, 0, 65498
                )
                // The two end(true) calls close the row node and then the box node, matching the
                // two startReusableNode calls. Dropping either one would leave a node open.
                impl.end(true)
                impl.end(true)
            }
            // Two fixed menu items. Both click handlers are keyed on stateA and built with
            // different selectors, 5 and 6, and each item's leading content is a lambda reading
            // stateA.
            6 -> {
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val firstText: ComposableLambdaImpl = firstMenuItemText
                    val firstChanged = composer.changed(stateA)
                    var onFirstClick = composer.rememberedValue()
                    if (firstChanged || onFirstClick === empty) {
                        onFirstClick = MapScreenLambda62(stateA, stateB, 5)
                        composer.updateRememberedValue(onFirstClick)
                    }
                    AndroidMenu_androidKt.DropdownMenuItem(
                        firstText, onFirstClick as () -> Unit, null,
                        Utils_jvmKt.rememberComposableLambda(1039349131, MapScreenLambda9(2, stateA), composer),
                        false, null, null, composer, 3078, 500
                    )
                    val secondText: ComposableLambdaImpl = secondMenuItemText
                    val secondChanged = composer.changed(stateA)
                    var onSecondClick = composer.rememberedValue()
                    if (secondChanged || onSecondClick === empty) {
                        onSecondClick = MapScreenLambda62(stateA, stateB, 6)
                        composer.updateRememberedValue(onSecondClick)
                    }
                    AndroidMenu_androidKt.DropdownMenuItem(
                        secondText, onSecondClick as () -> Unit, null,
                        Utils_jvmKt.rememberComposableLambda(152118978, MapScreenLambda9(3, stateA), composer),
                        false, null, null, composer, 3078, 500
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Same SessionType list as case 1, but the text and click lambdas get selector 1, so
            // the items differ only in what those lambdas do.
            7 -> {
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    for (type in SessionType.entries) {
                        val text: ComposableLambdaImpl = Utils_jvmKt.rememberComposableLambda(
                            505724792,
                            AddOutingScreenLambda63(type, 1),
                            composer
                        )
                        val typeChanged = composer.changed(type.ordinal)
                        var onClick = composer.rememberedValue()
                        if (typeChanged || onClick === empty) {
                            onClick = AddOutingScreenLambda64(type, stateA, stateB, 1)
                            composer.updateRememberedValue(onClick)
                        }
                        AndroidMenu_androidKt.DropdownMenuItem(
                            text, onClick as () -> Unit, null, null, false, null, null,
                            composer, 6, 508
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Reached by classId 8 from case 0's nested instance and by any value above 7. The
                // text and click lambdas use selector 2.
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    for (type in SessionType.entries) {
                        // Each item gets 14dp start and end padding and 2dp top and bottom
                        // padding. A new padding object is created for each entry on every pass.
                        val contentPadding = PaddingValuesImpl(14.0f, 2.0f, 14.0f, 2.0f)
                        val text: ComposableLambdaImpl = Utils_jvmKt.rememberComposableLambda(
                            1160564099,
                            AddOutingScreenLambda63(type, 2),
                            composer
                        )
                        val typeChanged = composer.changed(type.ordinal)
                        var onClick = composer.rememberedValue()
                        if (typeChanged || onClick === empty) {
                            onClick = AddOutingScreenLambda64(type, stateA, stateB, 2)
                            composer.updateRememberedValue(onClick)
                        }
                        AndroidMenu_androidKt.DropdownMenuItem(
                            text, onClick as () -> Unit, null, null, false, null,
                            contentPadding, composer, 12582918, 380
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Every branch ends here and returns Unit; the return value carries no data.
        return Unit
    }
}
