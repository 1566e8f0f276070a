/*
 * Holds a composable body that draws one of two UI blocks, chosen by classId. Branch 0 builds a
 * row-shaped action bar. It starts with a pulsing, clickable box that switches draw mode and shows
 * one of two lazily built icons. Dividers and slots follow for magnet, edit handles, undo, redo
 * and a last slot that acts on state2, with slot flags read from the view model's state. Branch 1
 * filters blank strings out of a list and shows a text button that can only be pressed when its
 * inputs are valid. In both branches each click lambda is cached in the composer's slot table and
 * rebuilt only when the inputs it is keyed on change.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.animation.core.EasingKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.icons.outlined.EditKt
import androidx.compose.material.icons.outlined.GestureKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.glance.`ButtonKt$$ExternalSyntheticOutline0`
import com.example.isomaps.ui.NluSearchDialogLambda24
import com.example.isomaps.ui.components.ChatVoiceUiLambda4
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.isomaps.R

/**
 * Each public constructor fixes classId, so target and argument hold a view model and a list in
 * branch 0, or a five-argument function and a MutableState in branch 1; the casts in invoke depend
 * on this pairing.
 */
class TraceGpxScreenLambda22 private constructor(
    @JvmField val classId: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any,
    @JvmField val state: MutableState<*>,
    @JvmField val state1: MutableState<*>,
    @JvmField val l: Long,
    @JvmField val state2: MutableState<*>,
) : Function2<Composer, Int, Unit> {

    /**
     * Selects branch 0; target becomes the view model and argument the list of points whose
     * emptiness gates the edit-handles slot.
     */
    constructor(
        android: TraceGpxViewModelAndroid,
        list: List<*>,
        state: MutableState<*>,
        state1: MutableState<*>,
        l: Long,
        state2: MutableState<*>,
    ) : this(0, android, list, state, state1, l, state2)

    /**
     * Emits this block into the current composition; changed carries Compose's parameter-change
     * bits for this call.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // This sentinel is what rememberedValue returns when the slot has never been written, so
        // every cache check below compares against it to detect first composition.
        val policy = Composer.Companion.Empty
        when (classId) {
            0 -> {
                val android = target as TraceGpxViewModelAndroid
                val list = argument as List<*>
                val impl = composer as ComposerImpl
                // When bits 0–1 of changed equal 2, the inputs are unchanged and the composer may
                // skip this group; the else branch then calls skipToGroupEnd so the slot table
                // stays aligned.
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Action bar row
                    val vertical = Alignment.Companion.CenterVertically
                    // Inlined Row setup: start arrangement with vertical centering; the node below
                    // receives this policy.
                    val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start_2, vertical, impl, 48)
                    val compoundKeyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    val companion = Modifier.Companion.`$$INSTANCE`
                    val rowModifier = Modifier_jvmKt.materializeModifier(impl, companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // On first composition (inserting) a new layout node is created; on
                    // recomposition the existing node is reused, so only the property setters
                    // below do work.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    // set_impl writes each property onto the node only when it differs from the
                    // stored value, which avoids needless relayout.
                    Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(impl, localMap, setLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written on insert or when the stored hash no longer matches,
                    // for example after the group moves.
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(impl, rowModifier, setModifier)

                    // Draw-mode toggle with a pulsing background
                    val pulseActive = state.value as Boolean
                    // Loops from 0 to 1 over 1100 ms with linear easing and repeats forever; the
                    // drawBehind block reads this value as pulse.
                    val pulse = ArcSplineKt.animateFloat(
                        ArcSplineKt.rememberInfiniteTransition("penPulse", impl, 0), 0.0f, 1.0f,
                        ArcSplineKt.`infiniteRepeatable_9IiC70o$default`(
                            ArcSplineKt.`tween$default`(1100, 0, EasingKt.LinearEasing, 2), 6
                        ),
                        "penPulseT", impl, 29112, 0
                    )
                    // The draw-mode flag read from state1 sets both the icon choice and the tint
                    // below.
                    val drawMode = TraceGpxScreenKt.`TraceGpxScreen$lambda$6`(state1)
                    val sizeModifier = SizeKt.size_3ABfNKs(companion, 40.0f)
                    // Uses `or` instead of `||` so that both changed() calls always run; each one
                    // consumes a slot, and short-circuiting would shift every later slot read.
                    val pulseChanged = impl.changed(pulseActive) or impl.changed(pulse)
                    var drawBehindBlock = impl.rememberedValue()
                    // Rebuilt whenever the pulse value changes, so while animating the background
                    // block is recreated on every frame the value moves.
                    if (pulseChanged || drawBehindBlock === policy) {
                        drawBehindBlock = MapScreenLambda98(pulseActive, 2, pulse)
                        impl.updateRememberedValue(drawBehindBlock)
                    }
                    // The 40-unit size is applied first, so the pulse paints behind a fixed
                    // square.
                    val pulseModifier = BlurKt.drawBehind(sizeModifier, drawBehindBlock as Function1<*, *>)
                    val androidChanged = impl.changedInstance(android)
                    var drawModeClick = impl.rememberedValue()
                    // Keyed only on the view model instance; state1 is captured at creation and is
                    // not checked again.
                    if (androidChanged || drawModeClick === policy) {
                        drawModeClick = MapScreenLambda172(android, state1, 2)
                        impl.updateRememberedValue(drawModeClick)
                    }
                    // Wraps the pulsing modifier in a click handler; the trailing mask 7 leaves
                    // the other clickable parameters at their defaults.
                    val clickModifier = ImageKt.`clickable_XHw0xAI$default`(
                        pulseModifier, false, null, drawModeClick as Function0<*>, 7
                    )
                    // Inner Box centers the icon inside the 40-unit square; this node reuses the
                    // node constructor and setters from the row.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                    val boxKeyHash = impl.compoundKeyHash
                    val boxLocalMap = impl.currentCompositionLocalScope()
                    val boxModifier = Modifier_jvmKt.materializeModifier(impl, clickModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, boxLocalMap, setLocals)
                    if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, impl, boxKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(impl, boxModifier, setModifier)
                    // Both icons are cached in shared static fields: the first use builds the path
                    // and stores it, and later compositions reuse the stored vector without
                    // rebuilding it.
                    var vector: ImageVector?
                    if (drawMode) {
                        vector = GestureKt._gesture
                        if (vector == null) {
                            val builder = ImageVector.Builder(
                                "Outlined.Gesture", 24.0f, 24.0f,
                                24.0f, 24.0f, 0L, 0, false, 96
                            )
                            val color = SolidColor(Color.Black)
                            val values = `ButtonKt$$ExternalSyntheticOutline0`.m(4.59f, 6.89f)
                            values.curveToRelative(0.7f, -0.71f, 1.4f, -1.35f, 1.71f, -1.22f)
                            values.curveToRelative(0.5f, 0.2f, 0.0f, 1.03f, -0.3f, 1.52f)
                            values.curveToRelative(-0.25f, 0.42f, -2.86f, 3.89f, -2.86f, 6.31f)
                            values.curveToRelative(0.0f, 1.28f, 0.48f, 2.34f, 1.34f, 2.98f)
                            values.curveToRelative(0.75f, 0.56f, 1.74f, 0.73f, 2.64f, 0.46f)
                            values.curveToRelative(1.07f, -0.31f, 1.95f, -1.4f, 3.06f, -2.77f)
                            values.curveToRelative(1.21f, -1.49f, 2.83f, -3.44f, 4.08f, -3.44f)
                            values.curveToRelative(1.63f, 0.0f, 1.65f, 1.01f, 1.76f, 1.79f)
                            values.curveToRelative(-3.78f, 0.64f, -5.38f, 3.67f, -5.38f, 5.37f)
                            values.curveToRelative(0.0f, 1.7f, 1.44f, 3.09f, 3.21f, 3.09f)
                            values.curveToRelative(1.63f, 0.0f, 4.29f, -1.33f, 4.69f, -6.1f)
                            values.lineTo(21.0f, 14.88f)
                            values.verticalLineToRelative(-2.5f)
                            values.horizontalLineToRelative(-2.47f)
                            values.curveToRelative(-0.15f, -1.65f, -1.09f, -4.2f, -4.03f, -4.2f)
                            values.curveToRelative(-2.25f, 0.0f, -4.18f, 1.91f, -4.94f, 2.84f)
                            values.curveToRelative(-0.58f, 0.73f, -2.06f, 2.48f, -2.29f, 2.72f)
                            values.curveToRelative(-0.25f, 0.3f, -0.68f, 0.84f, -1.11f, 0.84f)
                            values.curveToRelative(-0.45f, 0.0f, -0.72f, -0.83f, -0.36f, -1.92f)
                            values.curveToRelative(0.35f, -1.09f, 1.4f, -2.86f, 1.85f, -3.52f)
                            values.curveToRelative(0.78f, -1.14f, 1.3f, -1.92f, 1.3f, -3.28f)
                            values.curveTo(8.95f, 3.69f, 7.31f, 3.0f, 6.44f, 3.0f)
                            values.curveTo(5.12f, 3.0f, 3.97f, 4.0f, 3.72f, 4.25f)
                            values.curveToRelative(-0.36f, 0.36f, -0.66f, 0.66f, -0.88f, 0.93f)
                            values.lineToRelative(1.75f, 1.71f)
                            values.close()
                            values.moveTo(13.88f, 18.55f)
                            values.curveToRelative(-0.31f, 0.0f, -0.74f, -0.26f, -0.74f, -0.72f)
                            values.curveToRelative(0.0f, -0.6f, 0.73f, -2.2f, 2.87f, -2.76f)
                            values.curveToRelative(-0.3f, 2.69f, -1.43f, 3.48f, -2.13f, 3.48f)
                            values.close()
                            // Adds the finished path with a solid black fill; the tint applied
                            // later recolors the icon.
                            ImageVector.Builder.`addPath_oIyEayM$default`(builder, values.values, 0, color, 1.0f, 2, 1.0f)
                            vector = builder.build()
                            GestureKt._gesture = vector
                        }
                    } else {
                        vector = EditKt._edit
                        if (vector == null) {
                            val builder = ImageVector.Builder(
                                "Outlined.Edit", 24.0f, 24.0f,
                                24.0f, 24.0f, 0L, 0, false, 96
                            )
                            val color = SolidColor(Color.Black)
                            val values = `ButtonKt$$ExternalSyntheticOutline0`.m(14.06f, 9.02f, 0.92f, 0.92f)
                            values.lineTo(5.92f, 19.0f)
                            values.lineTo(5.0f, 19.0f)
                            values.verticalLineToRelative(-0.92f)
                            values.lineToRelative(9.06f, -9.06f)
                            values.moveTo(17.66f, 3.0f)
                            values.curveToRelative(-0.25f, 0.0f, -0.51f, 0.1f, -0.7f, 0.29f)
                            values.lineToRelative(-1.83f, 1.83f)
                            values.lineToRelative(3.75f, 3.75f)
                            values.lineToRelative(1.83f, -1.83f)
                            values.curveToRelative(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
                            values.lineToRelative(-2.34f, -2.34f)
                            values.curveToRelative(-0.2f, -0.2f, -0.45f, -0.29f, -0.71f, -0.29f)
                            `ButtonKt$$ExternalSyntheticOutline0`.`m$1`(values, 14.06f, 6.19f, 3.0f, 17.25f)
                            values.lineTo(3.0f, 21.0f)
                            values.horizontalLineToRelative(3.75f)
                            values.lineTo(17.81f, 9.94f)
                            values.lineToRelative(-3.75f, -3.75f)
                            values.close()
                            ImageVector.Builder.`addPath_oIyEayM$default`(builder, values.values, 0, color, 1.0f, 2, 1.0f)
                            vector = builder.build()
                            EditKt._edit = vector
                        }
                    }
                    // The localized label is used as the icon's content description.
                    val description = StringResources_androidKt.stringResource(impl, R.string.draw)
                    // Draw mode uses a fixed packed ARGB color; otherwise the Long stored in l is
                    // passed unchanged.
                    val iconTint = if (drawMode) ColorKt.Color(4293682990L) else l
                    IconKt.Icon_ww6aTOc_2(vector, description, SizeKt.size_3ABfNKs(companion, 20.0f), iconTint, impl, 384, 0)
                    // Closes the box node. The row node stays open for the slots that follow.
                    impl.end(true)

                    // Magnet slot
                    val magnetEnabled = android.state.magnetEnabled
                    // A divider comes before each of the five slots, so dividers and slots
                    // alternate after the pen box.
                    TraceGpxScreenKt.ActionBarVDivider(impl, 0)
                    val androidChanged1 = impl.changedInstance(android)
                    var magnetClick = impl.rememberedValue()
                    if (androidChanged1 || magnetClick === policy) {
                        // The magnet, handles, undo and redo clicks use the same lambda class with
                        // the view model, and differ only by the integer 5, 6, 7 or 8.
                        magnetClick = MapScreenLambda170(android, 5)
                        impl.updateRememberedValue(magnetClick)
                    }
                    // Passes a literal false with default mask 2, while the handles, undo and redo
                    // slots pass a computed flag with mask 0.
                    TraceGpxScreenKt.ActionBarSlot(
                        magnetClick as Function0<*>, false,
                        Utils_jvmKt.rememberComposableLambda(1228267974, MapScreenLambda213(2, l, magnetEnabled), impl),
                        impl, 384, 2
                    )

                    // Edit handles slot, enabled only when there are points
                    val hasPoints = !list.isEmpty()
                    val showEditHandles = android.state.showEditHandles
                    TraceGpxScreenKt.ActionBarVDivider(impl, 0)
                    val androidChanged2 = impl.changedInstance(android)
                    var handlesClick = impl.rememberedValue()
                    if (androidChanged2 || handlesClick === policy) {
                        handlesClick = MapScreenLambda170(android, 6)
                        impl.updateRememberedValue(handlesClick)
                    }
                    TraceGpxScreenKt.ActionBarSlot(
                        handlesClick as Function0<*>, hasPoints,
                        Utils_jvmKt.rememberComposableLambda(783935805, ChatVoiceUiLambda4(showEditHandles, hasPoints, l), impl),
                        impl, 384, 0
                    )

                    // Undo / redo slots
                    val canUndo = android.state.canUndo
                    val canRedo = android.state.canRedo
                    TraceGpxScreenKt.ActionBarVDivider(impl, 0)
                    val androidChanged3 = impl.changedInstance(android)
                    var undoClick = impl.rememberedValue()
                    if (androidChanged3 || undoClick === policy) {
                        undoClick = MapScreenLambda170(android, 7)
                        impl.updateRememberedValue(undoClick)
                    }
                    TraceGpxScreenKt.ActionBarSlot(
                        undoClick as Function0<*>, canUndo,
                        Utils_jvmKt.rememberComposableLambda(-737457730, MapScreenLambda213(3, l, canUndo), impl),
                        impl, 384, 0
                    )
                    TraceGpxScreenKt.ActionBarVDivider(impl, 0)
                    val androidChanged4 = impl.changedInstance(android)
                    var redoClick = impl.rememberedValue()
                    if (androidChanged4 || redoClick === policy) {
                        redoClick = MapScreenLambda170(android, 8)
                        impl.updateRememberedValue(redoClick)
                    }
                    TraceGpxScreenKt.ActionBarSlot(
                        redoClick as Function0<*>, canRedo,
                        Utils_jvmKt.rememberComposableLambda(2036116031, MapScreenLambda213(4, l, canRedo), impl),
                        impl, 384, 0
                    )
                    TraceGpxScreenKt.ActionBarVDivider(impl, 0)
                    // Has no change key: it is created once and keeps the state2 captured on first
                    // composition for the life of this slot.
                    var stateClick = impl.rememberedValue()
                    if (stateClick === policy) {
                        stateClick = TracesScreenLambda6(3, state2)
                        impl.updateRememberedValue(stateClick)
                    }
                    TraceGpxScreenKt.ActionBarSlot(
                        stateClick as Function0<*>, false,
                        Utils_jvmKt.rememberComposableLambda(514722496, NluSearchDialogLambda24(8, l), impl),
                        impl, 390, 2
                    )
                    // Closes the row node opened at the start of branch 0.
                    impl.end(true)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                // Branch 1: argument holds the MutableState named state3 (see the second
                // constructor), and target is the callback.
                val function = target as Function5<*, *, *, *, *, *>
                val state3 = argument as MutableState<*>
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Every element is cast to String, so a non-String entry throws
                    // ClassCastException. For example, ["a", " ", "b"] filters to ["a", "b"].
                    val values = state.value as List<*>
                    val list = ArrayList<Any?>()
                    for (item in values) {
                        if (!(item as String).isBlank()) {
                            list.add(item)
                        }
                    }
                    // A new ArrayList is built on every pass and used as a key, so the confirm
                    // lambda can be rebuilt on each recomposition. For example, with state1 =
                    // "Trip" and two kept entries the button below is enabled; with one entry or a
                    // blank name it is disabled.
                    val inputsChanged = impl.changed(function) or impl.changedInstance(list)
                    var confirmClick = impl.rememberedValue()
                    if (inputsChanged || confirmClick === policy) {
                        // Captures the filtered list instead of the raw state value, so blank
                        // entries never reach the callback.
                        confirmClick = MapScreenLambda97(function, list, state1, state2, state3, 6)
                        impl.updateRememberedValue(confirmClick)
                    }
                    // Enabled once a name is entered and at least two non-blank entries exist
                    CardKt.TextButton(
                        confirmClick as Function0<*>, null,
                        !(state1.value as String).isBlank() && list.size >= 2, null, null, null,
                        Utils_jvmKt.rememberComposableLambda(-546553066, GroupsScreenLambda24(6, l), impl),
                        impl, 805306368, 506
                    )
                } else {
                    // Skips the button entirely when the change bits allow it.
                    impl.skipToGroupEnd()
                }
            }
        }
    }

    /**
     * Selects branch 1. The arguments are reordered so that state3 lands in argument, while state,
     * state1 and state2 keep their own fields.
     */
    constructor(
        function: Function5<*, *, *, *, *, *>,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        l: Long,
    ) : this(1, function, state3, state, state1, l, state2)
}
