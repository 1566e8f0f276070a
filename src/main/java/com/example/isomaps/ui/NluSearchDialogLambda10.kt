/*
 * Builds a Compose content function that draws a padded full-width row with a rounded search field
 * and, in some states, a round trailing button. The field's content is chosen from uiState in a
 * fixed order: the recording strip first, then the starting spinner, then the idle text field with
 * its mic, language and clear controls, and last the transcribing spinner. Each click handler is
 * stored in the composer's slot table and rebuilt only when the inputs it captures change.
 * Remembered values are read by position, so the order of rememberedValue calls, changed() calls
 * and startReplaceGroup/end pairs must stay the same on every recomposition. Each layout node
 * (rows, boxes, column) runs the same create-or-reuse, measure policy, locals, key hash and
 * modifier sequence before its children are emitted.
 */
package com.example.isomaps.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnitKt
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda1`
import com.example.isomaps.AuthActivityLambda9
import com.example.isomaps.util.FaIconKt
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.isomaps.R
import io.sentry.SentryBaseEvent
import java.util.Locale
import kotlinx.serialization.encoding.AbstractDecoder

/**
 * Holds every value the row reads. Reading a MutableState or State field's value during invoke
 * subscribes this scope to that value, so a later write recomposes the row. The Long fields are
 * packed colors that are handed straight to background, icon tint and text color calls. The query
 * String is fixed when the instance is built, while the text field itself reads queryFieldValue.
 */
class NluSearchDialogLambda10(
    val density: Density,
    val lastCardHeightPx: MutableState<Int>,
    val resultListBg: Long,
    val uiState: MutableState<NluSearchViewModel.UiState>,
    val query: String,
    val onResultsReceived: () -> Unit,
    val focusRequester: FocusRequester,
    val viewModel: NluSearchViewModel,
    val accent: Long,
    val userLat: Double?,
    val userLon: Double?,
    val mutedColor: Long,
    val textColor: Long,
    val refLat: Double?,
    val refLon: Double?,
    val levels: State<List<Float>>,
    val queryFieldValue: MutableState<TextFieldValue>,
    val focused: MutableState<Boolean>,
    val voiceEnabled: State<Boolean>,
    val ctx: Context,
    val permLauncher: ManagedActivityResultLauncher<*, *>,
    val langCode: MutableState<String>,
    val langDropdownExpanded: MutableState<Boolean>,
    val showHelpDialog: MutableState<Boolean>
) : Function2<Composer?, Int?, Unit> {
    /**
     * p1 is the active composer and p2 is the changed-bit mask from the caller. Everything emitted
     * here sits between the group the caller opened and skipToGroupEnd or the final end calls, so
     * every branch below must close exactly the groups it opens.
     */
    override fun invoke(p1: Composer?, p2: Int?) {
        // The mask is asserted non-null, so a null mask throws before anything is emitted.
        val changedFlags: Int = p2!!
        val center = Alignment.Center
        val spacedByAlignment = `Arrangement$spacedBy$1`.INSTANCE
        // In the Compose convention, low bits equal to 2 mean the caller reports no parameter
        // change. Any other value forces this body to run.
        val parametersChanged = (changedFlags and 3) != 2
        val impl = p1 as ComposerImpl
        // When nothing changed and the composer allows skipping, the whole body is skipped through
        // skipToGroupEnd at the bottom, and the previously emitted nodes are kept.
        if (impl.shouldExecute(parametersChanged, changedFlags and 1)) {
            val modifierCompanion = Modifier.Companion
            // The row fills the available width with 16 dp of horizontal padding and 16 dp of
            // vertical padding. For example, a 360 dp wide dialog leaves 328 dp for the field and
            // the trailing button.
            val rowModifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(modifierCompanion, 1.0f), 16.0f, 16.0f)
            val densityChanged = impl.changed(density)
            var onPositioned = impl.rememberedValue()
            val empty = Composer.Empty
            // The positioning callback captures density and lastCardHeightPx. It is rebuilt only
            // when the density instance differs from the last composition or when its slot is
            // still empty on first composition.
            if (densityChanged || onPositioned === empty) {
                onPositioned = ARPeaksScreenLambda11(15, density, lastCardHeightPx)
                impl.updateRememberedValue(onPositioned)
            }
            // onGloballyPositioned is applied to the padded row, so the callback receives the
            // coordinates of the whole row.
            val positionedModifier = LayoutKt.onGloballyPositioned(rowModifier, onPositioned as (LayoutCoordinates) -> Unit)
            val centerVertically = Alignment.CenterVertically
            // Children are spaced 10 dp apart and centered vertically. This is the gap between the
            // search field and any trailing button.
            val outerRowPolicy = RowKt.rowMeasurePolicy(
                Arrangement.SpacedAligned(10.0f, true, spacedByAlignment),
                centerVertically,
                impl,
                54
            )
            val outerKeyHash = impl.compoundKeyHash
            val outerLocals = impl.currentCompositionLocalScope()
            val outerMaterialized = Modifier_jvmKt.materializeModifier(impl, positionedModifier)
            val constructor = ComposeUiNode.Constructor
            // The node sequence starts here. On first composition a new UI node is created; on
            // recomposition the existing node is reused. The measure policy, composition locals,
            // key hash and modifier are then written to it in this order before any child is
            // emitted.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set_impl(impl, outerRowPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(impl, outerLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is written only while inserting or when the stored hash
            // differs from the current one, which avoids a redundant update on every
            // recomposition.
            if (impl.inserting || impl.rememberedValue() != outerKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(outerKeyHash, impl, outerKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater.set_impl(impl, outerMaterialized, setModifier)
            val rowScope = RowScopeInstance.INSTANCE
            // Weight 1 with fill = true gives the field all the width the trailing button does not
            // use. With 328 dp available and the 40 dp close button shown, the field gets 328 − 40
            // − 10 = 278 dp. With no trailing button, the field gets all 328 dp.
            val fieldClip = BlurKt.clip(
                rowScope.weight(modifierCompanion, 1.0f, true),
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(30.0f)
            )
            val rectangleShape = ColorKt.RectangleShape
            // The background follows the 30 dp rounded clip in the chain, so the color fill is cut
            // to the rounded shape even though a rectangle shape is passed.
            val fieldBackground = ImageKt.background_bw27NRU(fieldClip, resultListBg, rectangleShape)
            val rememberedSource = impl.rememberedValue()
            // The interaction source occupies its own slot. A stored value is reused; only when
            // the slot is empty does the helper's result become the source, and it is cast either
            // way.
            val interactionSource = (if (rememberedSource === empty)
                `Scale$$ExternalSyntheticOutline0`.m(impl) else rememberedSource) as MutableInteractionSourceImpl
            val uiStateChanged = impl.changed(uiState)
            var onFieldClick = impl.rememberedValue()
            // The field-wide click handler captures focusRequester and uiState. It is rebuilt when
            // the uiState object changes or on first composition.
            if (uiStateChanged || onFieldClick === empty) {
                onFieldClick = NluSearchDialogLambda19(10, focusRequester, uiState)
                impl.updateRememberedValue(onFieldClick)
            }
            // The modifiers apply in this order: background, click, 12 dp horizontal and 9 dp
            // vertical padding, then content-size animation with a 200 ms tween. Because the click
            // comes before the padding, the padded area also responds to taps, and switching
            // between the state branches below animates the field's size.
            val fieldModifier = CrossfadeKt.`animateContentSize$default`(
                OffsetKt.padding_VpY3zN4(
                    ImageKt.`clickable_O2vRcR0$default`(
                        fieldBackground,
                        interactionSource,
                        null,
                        false,
                        null,
                        onFieldClick as () -> Unit,
                        28
                    ),
                    12.0f,
                    9.0f
                ),
                ArcSplineKt.`tween$default`(200, 0, null, 6),
                2
            )
            // Items inside the field are spaced 8 dp apart and centered vertically.
            val innerRowPolicy = RowKt.rowMeasurePolicy(
                Arrangement.SpacedAligned(8.0f, true, spacedByAlignment),
                centerVertically,
                impl,
                54
            )
            val innerKeyHash = impl.compoundKeyHash
            val innerLocals = impl.currentCompositionLocalScope()
            val innerMaterialized = Modifier_jvmKt.materializeModifier(impl, fieldModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            Updater.set_impl(impl, innerRowPolicy, setMeasurePolicy)
            Updater.set_impl(impl, innerLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != innerKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(innerKeyHash, impl, innerKeyHash, setKeyHash)
            }
            Updater.set_impl(impl, innerMaterialized, setModifier)
            val recording = uiState.value.recording
            // The recording check comes first, so if recording and starting are both true, the
            // recording strip is shown. Each branch opens a replace group with its own key, so
            // switching states replaces the field's children instead of reusing the wrong slots.
            if (recording) {
                // Recording: cancel button, live waveform and send button.
                impl.startReplaceGroup(-35722458)
                // The cancel handler captures only viewModel. It is rebuilt when a different view
                // model instance arrives.
                val viewModelChanged = impl.changedInstance(viewModel)
                var onCancel = impl.rememberedValue()
                if (viewModelChanged || onCancel === empty) {
                    onCancel = `RoomDatabase$$ExternalSyntheticLambda1`(viewModel, 15)
                    impl.updateRememberedValue(onCancel)
                }
                // The 28 dp icon button takes a remembered composable content lambda that is given
                // mutedColor.
                CardKt.IconButton(
                    onCancel as () -> Unit,
                    SizeKt.size_3ABfNKs(modifierCompanion, 28.0f),
                    false,
                    null,
                    Utils_jvmKt.rememberComposableLambda(1195815421, NluSearchDialogLambda24(0, mutedColor), impl),
                    impl,
                    196656,
                    28
                )
                // The waveform draws levels.value in red at 85% alpha and is 34 dp tall. Its
                // weight of 1 fills the width left between the two 28 dp buttons after two 8 dp
                // gaps. For example, a 278 dp inner width minus 24 dp of padding leaves 254 − 56 −
                // 16 = 182 dp.
                NluSearchDialogKt.VoiceWaveform_3IgeMak(
                    levels.value,
                    Color.`copy_wmQWz5c$default`(Color.Red, 0.85f),
                    SizeKt.height_3ABfNKs(rowScope.weight(modifierCompanion, 1.0f, true), 34.0f),
                    impl,
                    48
                )
                // The send button is a 28 dp circle filled with the accent color. The clip comes
                // before the background so the fill is round.
                val sendBackground = ImageKt.background_bw27NRU(
                    BlurKt.clip(SizeKt.size_3ABfNKs(modifierCompanion, 28.0f), RoundedCornerShapeKt.CircleShape),
                    accent,
                    rectangleShape
                )
                // Plain or is used instead of ||, so every changed() call runs each time. Each
                // call consumes a slot, and short-circuiting would shift the slots read after it.
                val sendInputsChanged = impl.changedInstance(viewModel) or impl.changed(userLat) or impl.changed(userLon)
                var onSend = impl.rememberedValue()
                if (sendInputsChanged || onSend === empty) {
                    // The send handler captures viewModel and the user's coordinates, which may be
                    // null. It is rebuilt when any of these three changes.
                    onSend = NluSearchDialogLambda0(viewModel, userLat, userLon, 13)
                    impl.updateRememberedValue(onSend)
                }
                val sendModifier = ImageKt.`clickable_XHw0xAI$default`(sendBackground, false, null, onSend as () -> Unit, 7)
                val sendBoxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
                val sendKeyHash = impl.compoundKeyHash
                val sendLocals = impl.currentCompositionLocalScope()
                val sendMaterialized = Modifier_jvmKt.materializeModifier(impl, sendModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, sendBoxPolicy, setMeasurePolicy)
                Updater.set_impl(impl, sendLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != sendKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(sendKeyHash, impl, sendKeyHash, setKeyHash)
                }
                Updater.set_impl(impl, sendMaterialized, setModifier)
                // The white arrow icon is 18 dp and uses the send string as its content
                // description. It is centered in the box by the center box policy.
                val arrowUpward = SentryBaseEvent.Deserializer.getArrowUpward()
                val sendLabel = StringResources_androidKt.stringResource(impl, R.string.search_voice_send)
                val white = Color.White
                IconKt.Icon_ww6aTOc_2(arrowUpward, sendLabel, SizeKt.size_3ABfNKs(modifierCompanion, 18.0f), white, impl, 3456, 0)
                // This end closes the send box node.
                impl.end(true)
                // This end closes the recording replace group.
                impl.end(false)
            } else if (uiState.value.starting) {
                impl.startReplaceGroup(-34375260)
                FaIconKt.FaIcon_xfPyhaw("\uf130", null, null, 18.0f, mutedColor, impl, 3078, 6)
                val startingText = StringResources_androidKt.stringResource(impl, R.string.search_voice_starting)
                val bodyMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                TextKt.Text__4IGK_g(
                    startingText,
                    rowScope.weight(modifierCompanion, 1.0f, true),
                    mutedColor,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    bodyMedium,
                    impl,
                    0,
                    3072,
                    57336
                )
                // The spinner is 18 dp with a 2 dp stroke in the accent color. The same spinner is
                // used in the transcribing branch.
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(
                    SizeKt.size_3ABfNKs(modifierCompanion, 18.0f),
                    accent,
                    2.0f,
                    0L,
                    0,
                    impl,
                    438,
                    24
                )
                impl.end(false)
            } else if (!uiState.value.transcribing) {
                // Idle: search field, optional voice/language box and clear button.
                impl.startReplaceGroup(-32883199)
                FaIconKt.FaIcon_xfPyhaw("\uf002", null, null, 17.0f, mutedColor, impl, 3078, 6)
                // The field edits queryFieldValue. The visibility checks below use the query
                // String passed into this instance.
                val fieldValue = queryFieldValue.value
                val focusModifier = FocusTraversalKt.focusRequester(
                    rowScope.weight(modifierCompanion, 1.0f, true),
                    focusRequester
                )
                // The focus handler captures only the focused state holder. It has no compared
                // inputs, so it is built once when its slot is empty and reused afterwards.
                var onFocus = impl.rememberedValue()
                if (onFocus === empty) {
                    onFocus = ARPeaksScreenLambda15(17, focused)
                    impl.updateRememberedValue(onFocus)
                }
                // focusRequester is attached before onFocusChanged in the chain, so the field that
                // receives requested focus is the one that reports focus changes into focused.
                val focusChangedModifier = FocusTraversalKt.onFocusChanged(focusModifier, onFocus as (FocusState) -> Unit)
                val sp = TextUnitKt.getSp(15)
                val onSurface = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface
                // The text is 15 sp in the theme's onSurface color. Other style fields are left at
                // their defaults.
                val fieldStyle = TextStyle(onSurface, sp, null, null, 0L, null, 0, 0L, null, 16777212)
                val cursorBrush = SolidColor(textColor)
                val keyboardOptions = KeyboardOptions(0, 3, 119)
                // The IME action handler depends on query as well as the view model, both
                // coordinate pairs and the results callback. Each changed() call runs
                // unconditionally to keep slot positions stable.
                val searchInputsChanged = impl.changedInstance(viewModel) or impl.changed(query) or
                    impl.changed(userLat) or impl.changed(userLon) or impl.changed(refLat) or
                    impl.changed(refLon) or impl.changed(onResultsReceived)
                var onSearch = impl.rememberedValue()
                if (searchInputsChanged || onSearch === empty) {
                    // The action handler receives the current query along with the user and
                    // reference coordinates. It is rebuilt whenever any of them changes.
                    onSearch = NluSearchDialogLambda27(viewModel, query, userLat, userLon, refLat, refLon, onResultsReceived, 0)
                    impl.updateRememberedValue(onSearch)
                }
                // Only the second action slot of KeyboardActions is set; the others remain null.
                val keyboardActions = KeyboardActions(null, onSearch as KeyboardActionScope.() -> Unit, 47)
                val valueInputsChanged = impl.changedInstance(viewModel) or impl.changed(userLat) or
                    impl.changed(userLon) or impl.changed(refLat) or impl.changed(refLon) or
                    impl.changed(onResultsReceived)
                var onValueChange = impl.rememberedValue()
                if (valueInputsChanged || onValueChange === empty) {
                    // The value-change handler captures queryFieldValue instead of query, so it is
                    // not rebuilt on every keystroke. It still depends on the view model,
                    // coordinates and callback.
                    onValueChange = NluSearchDialogLambda27(viewModel, userLat, userLon, refLat, refLon, onResultsReceived, queryFieldValue)
                    impl.updateRememberedValue(onValueChange)
                }
                // The decoration lambda is remembered with mutedColor, query and voiceEnabled. The
                // cursor is drawn with a solid brush in textColor.
                BasicTextFieldKt.BasicTextField(
                    fieldValue,
                    onValueChange as (TextFieldValue) -> Unit,
                    focusChangedModifier,
                    false,
                    fieldStyle,
                    keyboardOptions,
                    keyboardActions,
                    false,
                    4,
                    0,
                    null,
                    null,
                    null,
                    cursorBrush,
                    Utils_jvmKt.rememberComposableLambda(
                        1037373812,
                        NluSearchDialogLambda29(0, mutedColor, query, voiceEnabled),
                        impl
                    ),
                    impl,
                    907542528,
                    221184,
                    15384
                )
                // The voice controls and language picker exist only while voiceEnabled is true.
                // Otherwise an empty group with its own key keeps the group structure balanced.
                if (voiceEnabled.value) {
                    impl.startReplaceGroup(1523063886)
                    // This top-start box has no modifier of its own. It wraps the mic column and
                    // the dropdown so the menu is laid out against this box.
                    val langBoxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val langBoxKeyHash = impl.compoundKeyHash
                    val langBoxLocals = impl.currentCompositionLocalScope()
                    val langBoxMaterialized = Modifier_jvmKt.materializeModifier(impl, modifierCompanion)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, langBoxPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, langBoxLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != langBoxKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(langBoxKeyHash, impl, langBoxKeyHash, setKeyHash)
                    }
                    Updater.set_impl(impl, langBoxMaterialized, setModifier)
                    // The mic column is 44 dp wide with 8 dp rounded corners, and is clipped
                    // before it is made clickable.
                    val micColumnClip = BlurKt.clip(
                        SizeKt.width_3ABfNKs(modifierCompanion, 44.0f),
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f)
                    )
                    // The column's click handler depends on uiState, the results callback, the
                    // context, the view model and the permission launcher. It is rebuilt when any
                    // of them changes.
                    val micColumnInputsChanged = impl.changed(uiState) or impl.changed(onResultsReceived) or
                        impl.changedInstance(ctx) or impl.changedInstance(viewModel) or
                        impl.changedInstance(permLauncher)
                    var onMicColumnClick = impl.rememberedValue()
                    if (micColumnInputsChanged || onMicColumnClick === empty) {
                        // This handler is built from the same captures as the mic icon's handler
                        // below; only its last argument differs (1 here, 0 for the icon).
                        onMicColumnClick = NluSearchDialogLambda15(onResultsReceived, ctx, viewModel, permLauncher, uiState, 1)
                        impl.updateRememberedValue(onMicColumnClick)
                    }
                    val micColumnModifier = ImageKt.`clickable_XHw0xAI$default`(
                        micColumnClip,
                        false,
                        null,
                        onMicColumnClick as () -> Unit,
                        7
                    )
                    val centerHorizontally = Alignment.CenterHorizontally
                    // The mic icon and language label are stacked 1 dp apart and centered
                    // horizontally.
                    val micColumnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(1.0f, true, spacedByAlignment),
                        centerHorizontally,
                        impl,
                        54
                    )
                    val micColumnKeyHash = impl.compoundKeyHash
                    val micColumnLocals = impl.currentCompositionLocalScope()
                    val micColumnMaterialized = Modifier_jvmKt.materializeModifier(impl, micColumnModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, micColumnPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, micColumnLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != micColumnKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(micColumnKeyHash, impl, micColumnKeyHash, setKeyHash)
                    }
                    Updater.set_impl(impl, micColumnMaterialized, setModifier)
                    val rememberedMicSource = impl.rememberedValue()
                    // The icon has its own interaction source slot, separate from the field's
                    // source. Presses on the icon and on the field therefore have their own
                    // sources.
                    val micInteractionSource = (if (rememberedMicSource === empty)
                        `Scale$$ExternalSyntheticOutline0`.m(impl) else rememberedMicSource) as MutableInteractionSourceImpl
                    val micInputsChanged = impl.changed(uiState) or impl.changed(onResultsReceived) or
                        impl.changedInstance(ctx) or impl.changedInstance(viewModel) or
                        impl.changedInstance(permLauncher)
                    var onMicClick = impl.rememberedValue()
                    if (micInputsChanged || onMicClick === empty) {
                        onMicClick = NluSearchDialogLambda15(onResultsReceived, ctx, viewModel, permLauncher, uiState, 0)
                        impl.updateRememberedValue(onMicClick)
                    }
                    // The mic icon is 20 dp in mutedColor and clickable through its own handler,
                    // nested inside the clickable column.
                    FaIconKt.FaIcon_xfPyhaw(
                        "\uf130",
                        ImageKt.`clickable_O2vRcR0$default`(
                            modifierCompanion,
                            micInteractionSource,
                            null,
                            false,
                            null,
                            onMicClick as () -> Unit,
                            28
                        ),
                        null,
                        20.0f,
                        mutedColor,
                        impl,
                        3078,
                        4
                    )
                    // The language label appears only when query is non-empty. The empty else
                    // group keeps the slot layout the same in both cases.
                    if (query.length > 0) {
                        impl.startReplaceGroup(-820922774)
                        // Uppercasing with Locale.ROOT keeps the label independent of the device
                        // locale. For example, "it" always becomes "IT" and not the dotted form a
                        // Turkish locale would give.
                        val langLabel = langCode.value.uppercase(Locale.ROOT)
                        // The label is 8 sp SemiBold, and its color comes from the mutedColor
                        // argument.
                        val langStyle = TextStyle(0L, TextUnitKt.getSp(8), FontWeight.SemiBold, null, 0L, null, 0, 0L, null, 16777209)
                        var onLangClick = impl.rememberedValue()
                        if (onLangClick === empty) {
                            // The label's handler captures only langDropdownExpanded and is built
                            // once when its slot is empty.
                            onLangClick = NluSearchDialogLambda16(0, langDropdownExpanded)
                            impl.updateRememberedValue(onLangClick)
                        }
                        TextKt.Text__4IGK_g(
                            langLabel,
                            ImageKt.`clickable_XHw0xAI$default`(modifierCompanion, false, null, onLangClick as () -> Unit, 7),
                            mutedColor,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            langStyle,
                            impl,
                            0,
                            1572864,
                            65528
                        )
                    } else {
                        impl.startReplaceGroup(-861460792)
                    }
                    // This end closes the language label group.
                    impl.end(false)
                    // This end closes the mic column node.
                    impl.end(true)
                    // Reading langDropdownExpanded here recomposes the row when the menu opens or
                    // closes.
                    val dropdownExpanded = langDropdownExpanded.value
                    var onDropdownDismiss = impl.rememberedValue()
                    if (onDropdownDismiss === empty) {
                        onDropdownDismiss = NluSearchDialogLambda16(27, langDropdownExpanded)
                        impl.updateRememberedValue(onDropdownDismiss)
                    }
                    // The menu is emitted inside the top-start box, so it is placed relative to
                    // the mic area. Its items are a remembered lambda given ctx, langCode and
                    // langDropdownExpanded.
                    AndroidMenu_androidKt.DropdownMenu_IlH_yew(
                        dropdownExpanded,
                        onDropdownDismiss as () -> Unit,
                        null,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        0.0f,
                        Utils_jvmKt.rememberComposableLambda(
                            -1310945781,
                            AuthActivityLambda9(ctx, langCode, langDropdownExpanded, 2),
                            impl
                        ),
                        impl,
                        48,
                        2044
                    )
                    // This end closes the top-start box node.
                    impl.end(true)
                } else {
                    // This empty group uses the same key as the empty clear-icon group below. Each
                    // is closed by its own end(false), so the structure stays balanced.
                    impl.startReplaceGroup(-69368339)
                }
                impl.end(false)
                // The clear icon shows only for a non-empty query. Its handler captures viewModel
                // and queryFieldValue and is rebuilt when the view model instance changes.
                if (query.length > 0) {
                    impl.startReplaceGroup(-27415791)
                    val viewModelChanged = impl.changedInstance(viewModel)
                    var onClear = impl.rememberedValue()
                    if (viewModelChanged || onClear === empty) {
                        onClear = NluSearchDialogLambda19(0, viewModel, queryFieldValue)
                        impl.updateRememberedValue(onClear)
                    }
                    val clearModifier = ImageKt.`clickable_XHw0xAI$default`(modifierCompanion, false, null, onClear as () -> Unit, 7)
                    // The clear icon is 18 dp, and its clickable modifier has no interaction
                    // source of its own.
                    FaIconKt.FaIcon_xfPyhaw("\uf057", clearModifier, null, 18.0f, mutedColor, impl, 3078, 4)
                } else {
                    impl.startReplaceGroup(-69368339)
                }
                impl.end(false)
                // This end closes the idle replace group.
                impl.end(false)
            } else {
                // The transcribing state is the fallback. It shows an 18 dp icon, the listening
                // string on one weighted line, and the accent spinner.
                impl.startReplaceGroup(-33612381)
                FaIconKt.FaIcon_xfPyhaw("\uf72e", null, null, 18.0f, mutedColor, impl, 3078, 6)
                val listeningText = StringResources_androidKt.stringResource(impl, R.string.search_voice_listening)
                val bodyMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                TextKt.Text__4IGK_g(
                    listeningText,
                    rowScope.weight(modifierCompanion, 1.0f, true),
                    mutedColor,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    bodyMedium,
                    impl,
                    0,
                    3072,
                    57336
                )
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(
                    SizeKt.size_3ABfNKs(modifierCompanion, 18.0f),
                    accent,
                    2.0f,
                    0L,
                    0,
                    impl,
                    438,
                    24
                )
                impl.end(false)
            }
            // This end closes the inner field row node. Everything after this point is a sibling
            // of the field in the outer row.
            impl.end(true)
            // Trailing buttons are considered only when neither recording nor transcribing. They
            // can still show during the starting state.
            if (!uiState.value.recording && !uiState.value.transcribing) {
                impl.startReplaceGroup(-756729191)
                // Close takes priority over help. It needs focus and a non-empty query; help needs
                // focus, an empty query and voiceEnabled.
                if (focused.value && query.length > 0) {
                    // Focused with text: button that closes the field.
                    impl.startReplaceGroup(-756691247)
                    // The trailing button is a 40 dp circle. This size is what the field's weight
                    // gives up in the outer row.
                    val closeClip = BlurKt.clip(SizeKt.size_3ABfNKs(modifierCompanion, 40.0f), RoundedCornerShapeKt.CircleShape)
                    val callbackChanged = impl.changed(onResultsReceived)
                    var onClose = impl.rememberedValue()
                    if (callbackChanged || onClose === empty) {
                        // The close handler captures only onResultsReceived and is rebuilt when
                        // that callback changes.
                        onClose = NluSearchDialogLambda20(0, onResultsReceived)
                        impl.updateRememberedValue(onClose)
                    }
                    val closeModifier = ImageKt.`clickable_XHw0xAI$default`(closeClip, false, null, onClose as () -> Unit, 7)
                    val closeBoxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
                    val closeKeyHash = impl.compoundKeyHash
                    val closeLocals = impl.currentCompositionLocalScope()
                    val closeMaterialized = Modifier_jvmKt.materializeModifier(impl, closeModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, closeBoxPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, closeLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != closeKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(closeKeyHash, impl, closeKeyHash, setKeyHash)
                    }
                    Updater.set_impl(impl, closeMaterialized, setModifier)
                    // The 24 dp arrow icon uses the close string as its content description and
                    // mutedColor as its tint.
                    IconKt.Icon_ww6aTOc_2(
                        AbstractDecoder.getKeyboardArrowDown(),
                        StringResources_androidKt.stringResource(impl, R.string.close),
                        SizeKt.size_3ABfNKs(modifierCompanion, 24.0f),
                        mutedColor,
                        impl,
                        384,
                        0
                    )
                    // This end closes the close box node.
                    impl.end(true)
                    // This end closes the close replace group.
                    impl.end(false)
                } else {
                    if (focused.value && query.length == 0 && voiceEnabled.value) {
                        // Focused and empty: button that opens the help dialog.
                        impl.startReplaceGroup(-756132968)
                        // The help button uses the same 40 dp circle clip as the close button, so
                        // the field width is the same whichever button shows.
                        val helpClip = BlurKt.clip(SizeKt.size_3ABfNKs(modifierCompanion, 40.0f), RoundedCornerShapeKt.CircleShape)
                        var onHelp = impl.rememberedValue()
                        if (onHelp === empty) {
                            // The help handler captures only showHelpDialog and is built once when
                            // its slot is empty.
                            onHelp = NluSearchDialogLambda16(28, showHelpDialog)
                            impl.updateRememberedValue(onHelp)
                        }
                        val helpModifier = ImageKt.`clickable_XHw0xAI$default`(helpClip, false, null, onHelp as () -> Unit, 7)
                        val helpBoxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
                        val helpKeyHash = impl.compoundKeyHash
                        val helpLocals = impl.currentCompositionLocalScope()
                        val helpMaterialized = Modifier_jvmKt.materializeModifier(impl, helpModifier)
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(constructor)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, helpBoxPolicy, setMeasurePolicy)
                        Updater.set_impl(impl, helpLocals, setLocals)
                        if (impl.inserting || impl.rememberedValue() != helpKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(helpKeyHash, impl, helpKeyHash, setKeyHash)
                        }
                        Updater.set_impl(impl, helpMaterialized, setModifier)
                        // The icon is drawn 22 dp in the regular style with mutedColor.
                        FaIconKt.FaIcon_xfPyhaw("\uf05a", null, FaStyle.Regular, 22.0f, mutedColor, impl, 3078, 2)
                        // This end closes the help box node.
                        impl.end(true)
                    } else {
                        // This empty group keeps the slot layout balanced when neither button
                        // applies.
                        impl.startReplaceGroup(-799777527)
                    }
                    // This end closes either the help group or the empty group.
                    impl.end(false)
                }
            } else {
                // This empty group shares its key with the empty group above but sits at a
                // different depth, so both still close with their own end(false).
                impl.startReplaceGroup(-799777527)
            }
            // This end closes the trailing-button group opened for the current state.
            impl.end(false)
            // This end closes the outer row node, after which the caller's group can end.
            impl.end(true)
        } else {
            // On the skip path, no remembered values are read and no nodes are touched. All
            // previously emitted content and stored handlers stay as they were.
            impl.skipToGroupEnd()
        }
    }
}
