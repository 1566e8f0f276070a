/*
 * Implements one two-argument callable that the Compose runtime invokes with a composer and a
 * changed-flags Int, and dispatches on an integer kind to one of several composable bodies.
 * Constructors fill the four fields, and invoke casts first and second back to the types its
 * branch expects, so a kind paired with mismatched payloads fails with ClassCastException during
 * composition. Kinds 0, 2, 4, 5, 6 and 7 forward directly to a named composable. Kinds 1, 3, 8 and
 * the fallback branch emit content themselves, keep click handlers in the composer's remembered
 * slots, and skip when the flags allow it.
 */
package com.example.isomaps.ui

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.material3.CardKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import com.example.isomaps.components.settings.SectionKt
import com.example.isomaps.model.AirQuality
import com.example.isomaps.ui.screens.`ComposableSingletons$MapScreenKt`
import com.example.isomaps.ui.screens.DashboardScreenKt
import com.example.isomaps.ui.screens.GroupsScreenButtonContent
import com.example.isomaps.ui.screens.MapScreenClickHandler
import com.example.isomaps.ui.screens.MapScreenViewModelHandler
import com.example.isomaps.ui.screens.MeteoScreenKt
import com.example.isomaps.ui.screens.SettingsScreenClickHandler
import com.example.isomaps.ui.screens.TraceGpxScreenKt
import com.example.isomaps.ui.screens.TracesScreenStateHandler
import com.example.isomaps.util.FaIconKt
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid

// One composable body per kind; each constructor captures the values its body needs.
class NluSearchDialogLambda : Function2<Any, Any, Unit> {
    /**
     * Selects the branch in invoke; any value other than 0 through 8 lands in the else branch,
     * which expects a TraceGpxViewModelAndroid and a MutableState.
     */
    val kind: Int
    /**
     * The first and second payloads have no fixed type; only the casts in the chosen branch check
     * them.
     */
    val first: Any?
    val second: Any?
    val value: Long

    /**
     * Fixes kind 8 and stores the view model in first and the state in second, which is the order
     * branch 8 reads them in.
     */
    constructor(model: OfflineMapViewModel, value: Long, state: MutableState<*>) {
        this.kind = 8
        this.first = model
        this.value = value
        this.second = state
    }

    /**
     * Fixes kind 2 and crosses the fields: the Function0 goes into second and the Function1 into
     * first, matching the casts in branch 2; unused only distinguishes this overload.
     */
    constructor(value: Long, function: Function0<*>, function1: Function1<*, *>, unused: Int) {
        this.kind = 2
        this.value = value
        this.second = function
        this.first = function1
    }

    /**
     * The caller picks kind and must supply first and second in the types that branch casts to.
     */
    constructor(kind: Int, value: Long, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
        this.value = value
    }

    /**
     * This overload and the next differ only in parameter order; unused exists only to keep their
     * signatures apart.
     */
    constructor(first: Any?, value: Long, second: Any?, unused: Int, kind: Int) {
        this.kind = kind
        this.first = first
        this.value = value
        this.second = second
    }

    constructor(first: Any?, second: Any?, value: Long, unused: Int, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.value = value
    }

    /**
     * Fixes kind 1 with the state in first and the function in second.
     */
    constructor(function: Function0<*>, state: MutableState<*>, value: Long) {
        this.kind = 1
        this.second = function
        this.first = state
        this.value = value
    }

    /**
     * p1 is always cast to a composer; only the self-emitting branches read p2 as the changed
     * mask, while the forwarding branches pass their own fixed flag values.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any, p2: Any) {
        when (kind) {
            0 -> {
                val list = first as List<*>
                val function = second as Function0<Unit>
                val composer = p1 as Composer
                NluSearchDialogKt.PeaksCard_iJQMabo(list, value, function, composer, AnchoredGroupPath.updateChangedFlags(49))
            }
            1 -> {
                val function = second as Function0<Unit>
                val state = first as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // The body runs unless the low two bits of changed equal 2; otherwise
                // skipToGroupEnd keeps the previously emitted output.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Only a change of function rebuilds the click handler; the state is captured
                    // when the handler is created and is not compared afterwards.
                    val invalid = composer.changed(function)
                    var rememberedValue = composer.rememberedValue()
                    if (invalid || rememberedValue === Composer.Empty) {
                        rememberedValue = MapScreenClickHandler(function, state, 1)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    // The remembered handler becomes onClick, and the button content is a
                    // remembered composable lambda that captures value.
                    CardKt.TextButton(
                        rememberedValue as Function0<Unit>,
                        null, false, null, null, null,
                        Utils_jvmKt.rememberComposableLambda(325715204, GroupsScreenButtonContent(3, value), composer),
                        composer, 805306368, 510
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val function = second as Function0<Unit>
                val function1 = first as Function1<Any?, Unit>
                val composer = p1 as Composer
                // Kind 2 passes value as the first argument, ahead of the two callbacks.
                SectionKt.ColorPickerDialog_3J_VO9M(value, function, function1, composer, AnchoredGroupPath.updateChangedFlags(49))
            }
            3 -> {
                // content is optional; when it is null, the icon string is drawn instead.
                val content = first as Function2<Composer, Int, Unit>?
                val icon = second as String
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The two alternatives sit in replace groups with different keys, so switching
                    // between custom content and the icon replaces the slot contents instead of
                    // reusing them.
                    if (content != null) {
                        composer.startReplaceGroup(-1893451069)
                        content.invoke(composer, 0)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1893387736)
                        // The icon is drawn in the Light style at size 16, and value is passed
                        // straight through.
                        FaIconKt.FaIcon_xfPyhaw(icon, null, FaStyle.Light, 16.0f, value, composer, 3072, 2)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val map = first as Map<*, *>
                val modifier = second as Modifier
                val composer = p1 as Composer
                // Kind 4 hands the map, value and modifier to AspectRose.
                ConditionsCardViewKt.AspectRose_3IgeMak(map, value, modifier, composer, AnchoredGroupPath.updateChangedFlags(385))
            }
            5 -> {
                val label = first as String
                // level may be null and is forwarded unchanged.
                val level = second as Int?
                val composer = p1 as Composer
                ConditionsCardViewKt.AltitudeRiskPill_XO_JAsU(label, level, value, composer, AnchoredGroupPath.updateChangedFlags(391))
            }
            6 -> {
                val vector = first as ImageVector
                val text = second as String
                val composer = p1 as Composer
                // Kind 6 passes value between the vector and the text.
                DashboardScreenKt.SunRow_iJQMabo(vector, value, text, composer, AnchoredGroupPath.updateChangedFlags(49))
            }
            7 -> {
                val quality = first as AirQuality
                val modifier = second as Modifier
                val composer = p1 as Composer
                // Kind 7 passes value after the modifier.
                MeteoScreenKt.AirQualitySection_FNF3uiM(quality, modifier, value, composer, AnchoredGroupPath.updateChangedFlags(49))
            }
            8 -> {
                val model = first as OfflineMapViewModel
                val state = second as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Either a different model instance or a different value rebuilds the handler;
                    // the state is not part of the check.
                    val invalid = composer.changedInstance(model) or composer.changed(value)
                    var rememberedValue = composer.rememberedValue()
                    if (invalid || rememberedValue === Composer.Empty) {
                        rememberedValue = SettingsScreenClickHandler(model, value, state)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    // The content is a shared, fixed lambda, so only the onClick handler varies
                    // between calls.
                    CardKt.TextButton(
                        rememberedValue as Function0<Unit>,
                        null, false, null, null, null,
                        `ComposableSingletons$MapScreenKt`.`_lambda$_1031204004`,
                        composer, 805306368, 510
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // The fallback branch lays out a column holding two action slots separated by a
                // divider.
                val viewModel = first as TraceGpxViewModelAndroid
                val state = second as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val horizontal = Alignment.CenterHorizontally
                    // Children are stacked from the top and centered horizontally.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, horizontal, composer, 48)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                    val constructor = ComposeUiNode.Constructor
                    // This opens a layout node that stays open until end(true) below. A node is
                    // created only while inserting; otherwise the existing node is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written on first insertion or when the stored value differs,
                    // so unchanged recompositions skip that write.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                    // This handler has no key check, so it is created once and keeps the state
                    // captured on first composition.
                    var firstAction = composer.rememberedValue()
                    if (firstAction === Composer.Empty) {
                        firstAction = TracesScreenStateHandler(2, state)
                        composer.updateRememberedValue(firstAction)
                    }
                    // Both slots receive false as their second argument, and each content lambda
                    // captures value.
                    TraceGpxScreenKt.ActionBarSlot(
                        firstAction as Function0<Unit>, false,
                        Utils_jvmKt.rememberComposableLambda(703031247, NluSearchDialogSlotContent(6, value), composer),
                        composer, 390, 2
                    )
                    // The divider sits between the two slots, so their order here sets their order
                    // on screen.
                    TraceGpxScreenKt.ActionBarDivider(composer, 0)
                    // The second handler is rebuilt whenever the view model instance changes.
                    val viewModelChanged = composer.changedInstance(viewModel)
                    var secondAction = composer.rememberedValue()
                    if (viewModelChanged || secondAction === Composer.Empty) {
                        secondAction = MapScreenViewModelHandler(viewModel, 4)
                        composer.updateRememberedValue(secondAction)
                    }
                    TraceGpxScreenKt.ActionBarSlot(
                        secondAction as Function0<Unit>, false,
                        Utils_jvmKt.rememberComposableLambda(-1458444154, NluSearchDialogSlotContent(7, value), composer),
                        composer, 384, 2
                    )
                    // This closes the node opened above; it must come after both slots so that
                    // they become children of the column.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
