/*
 * Renders the search dialog's full-screen layer as a composable lambda: a tinted, clickable scrim,
 * an optional results or hint panel anchored above the input bar, and the input bar itself pinned
 * to the bottom. All values come from the constructor, and the panel and input-bar bodies are
 * delegated to NluSearchDialogLambda8, NluSearchDialogLambda9 and NluSearchDialogLambda10. Some
 * state objects are shared between those bodies: heightState, visibleState, enabledState,
 * resultState and focusRequester. The panel's height limit and bottom padding are derived from
 * screen height, the system-bar and keyboard insets, and heightState, so the panel always sits
 * above the bar.
 */
package com.example.isomaps.ui

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.AnchoredGroupPath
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.example.isomaps.AuthActivityOnCreateEffect
import com.example.isomaps.viewmodel.NluSearchViewModel

/**
 * Holds every value the dialog body needs so the lambda can be remembered and invoked by the
 * composer; color is the scrim and surface colour, and heightState supplies the input bar's height
 * in dp for the panel layout.
 */
class NluSearchDialogLambda5(
    val windowBlurState: MutableState<Boolean>,
    val color: Long,
    val model: NluSearchViewModel,
    val onDismiss: () -> Unit,
    val expanded: Boolean,
    val showHint: Boolean,
    val query: String,
    val heightState: MutableState<Dp>,
    val visibleState: MutableState<Boolean>,
    val enabledState: MutableState<Boolean>,
    val color1: Long,
    val onSearch: Function2<*, *, *>,
    val onQueryChange: (String) -> Unit,
    val onClear: Function1<*, *>,
    val onItemClick: Function2<*, *, *>,
    val onFocus: Function1<*, *>,
    val onBlur: Function1<*, *>,
    val content1: Function2<*, *, *>,
    val content2: Function2<*, *, *>,
    val lat1: Double?,
    val lng1: Double?,
    val lat2: Double?,
    val lng2: Double?,
    val color2: Long,
    val resultState: MutableState<*>,
    val onResult: Function1<*, *>,
    val listState: State<*>,
    val focusRequester: FocusRequester,
    val density: Density,
    val color3: Long,
    val onBack: () -> Unit,
    val color4: Long,
    val stateA: State<*>,
    val stateB: MutableState<*>,
    val stateC: State<*>,
    val context: Context,
    val launcher: ManagedActivityResultLauncher<*, *>,
    val stateD: MutableState<*>,
    val stateE: MutableState<*>
) : Function2<Any?, Any?, Any?> {

    // Draws the dimmed backdrop, the optional panel above the input bar, and the input bar itself.
    override fun invoke(composerArg: Any?, flagsArg: Any?): Any? {
        val composer = composerArg as Composer
        val flags = flagsArg as Int
        val bottomCenter = Alignment.BottomCenter
        // Low two bits equal to 2 mean no parameter changed, so together with the force bit this
        // lets the composer skip the whole body when recomposition is not needed.
        val changed = (flags and 3) != 2
        val forceFlag = flags and 1
        val impl = composer as ComposerImpl
        val shouldExecute = impl.shouldExecute(changed, forceFlag)
        val unit = Unit
        if (shouldExecute) {
            val localView = AndroidCompositionLocals_androidKt.LocalView
            val view = impl.consume(localView) as View
            val localContext = impl.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
            // Remembered flag starting as false; it is handed to the blur effect and read below to
            // choose the scrim alpha, so it survives recomposition instead of resetting each pass.
            var rememberedBlur = impl.rememberedValue()
            val empty = Composer.Empty
            if (rememberedBlur === empty) {
                rememberedBlur = AnchoredGroupPath.`mutableStateOf$default`(false)
                impl.updateRememberedValue(rememberedBlur)
            }
            val blurApplied = rememberedBlur as MutableState<*>
            val viewOrContextChanged = impl.changedInstance(view) or impl.changedInstance(localContext)
            var blurEffect = impl.rememberedValue()
            // The effect lambda is rebuilt only when the view or context instance changes,
            // otherwise the remembered one is reused.
            if (viewOrContextChanged || blurEffect === empty) {
                blurEffect = RememberSearchDialogWindowBlurEffect(view, localContext, blurApplied, null)
                impl.updateRememberedValue(blurEffect)
            }
            AnchoredGroupPath.LaunchedEffect(impl, unit, blurEffect as Function2<*, *, *>)
            val blurredBackground = blurApplied.value as Boolean
            val currentView = impl.consume(localView) as View
            val viewChanged = impl.changedInstance(currentView)
            var viewEffect = impl.rememberedValue()
            if (viewChanged || viewEffect === empty) {
                viewEffect = AuthActivityOnCreateEffect(currentView, windowBlurState, null, 17)
                impl.updateRememberedValue(viewEffect)
            }
            // Keyed on the current view, so the effect restarts only when a different View is
            // supplied.
            AnchoredGroupPath.LaunchedEffect(impl, currentView, viewEffect as Function2<*, *, *>)
            val fillMaxSize = SizeKt.FillWholeMaxSize
            val topStart = Alignment.TopStart
            val rootPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
            val rootKeyHash = impl.compoundKeyHash
            val rootLocals = impl.currentCompositionLocalScope()
            val rootModifier = Modifier_jvmKt.materializeModifier(impl, fillMaxSize)
            val constructor = ComposeUiNode.Constructor
            // Root Box node: it is created on first insertion and reused afterwards, and the
            // measure policy, locals, key hash and modifier must be applied after the node exists;
            // the key hash is written only on insertion or when it differs.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set_impl(impl, rootPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(impl, rootLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != rootKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(rootKeyHash, impl, rootKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater.set_impl(impl, rootModifier, setModifier)
            // A blurred window needs a lighter scrim.
            val scrimAlpha = if (blurredBackground) 0.28f else 0.92f
            val scrimModifier = ImageKt.background_bw27NRU(
                fillMaxSize, Color.`copy_wmQWz5c$default`(color, scrimAlpha), ColorKt.RectangleShape
            )
            val rememberedSource = impl.rememberedValue()
            val interactionSource = (if (rememberedSource === empty)
                `Scale$$ExternalSyntheticOutline0`.m(impl) else rememberedSource) as MutableInteractionSourceImpl
            // The scrim click handler is rebuilt only when model or onDismiss change, so tapping
            // outside the dialog always uses the current pair.
            val dismissChanged = impl.changedInstance(model) or impl.changed(onDismiss)
            var onScrimClick = impl.rememberedValue()
            if (dismissChanged || onScrimClick === empty) {
                onScrimClick = NluSearchDialogLambda4(model, onDismiss, 1)
                impl.updateRememberedValue(onScrimClick)
            }
            BoxKt.Box(
                ImageKt.`clickable_O2vRcR0$default`(
                    scrimModifier, interactionSource, null, false, null, onScrimClick as Function0<*>, 28
                ), impl, 0
            )
            val screenHeight = (impl.consume(AndroidCompositionLocals_androidKt.LocalConfiguration) as Configuration)
                .screenHeightDp.toFloat()
            val topInset = OffsetKt.asPaddingValues(FlowRowOverflow.current(impl).statusBars, impl)
                .calculateTopPadding_D9Ej5fM()
            val navigationInset = OffsetKt.asPaddingValues(FlowRowOverflow.current(impl).navigationBars, impl)
                .calculateBottomPadding_D9Ej5fM()
            // Keyboard height beyond the navigation bar; e.g. ime bottom 300 and navigation 48
            // give 252, while a hidden keyboard gives 0 - 48 = -48, which the next line clamps to
            // 0.
            val imeOverlap = OffsetKt.asPaddingValues(FlowRowOverflow.current(impl).ime, impl)
                .calculateBottomPadding_D9Ej5fM() - navigationInset
            val imeHeight = Dp(imeOverlap).coerceAtLeast(Dp(0.0f)).value
            val bottomOffset = 24.0f + navigationInset
            // Top edge of the input bar measured from the screen bottom; e.g. height 56 and
            // navigation 16 give bottomOffset 40 and inputBarTop 96.
            val inputBarTop = heightState.value.value + bottomOffset
            val panelMaxHeight: Float
            // Three height limits: e.g. screen 800, top inset 24, bar 56, no keyboard gives
            // 800-0-56-24-40 = 680 (floor 160) when visible; expanded gives 800-24-104-35-16 = 621
            // (floor 320); otherwise 800*0.6 = 480 (floor 160).
            if (visibleState.value) {
                val available = screenHeight - imeHeight - heightState.value.value - topInset - 40.0f
                panelMaxHeight = Dp(available).coerceAtLeast(Dp(160.0f)).value
            } else if (expanded) {
                panelMaxHeight = Dp(screenHeight - topInset - (inputBarTop + 8.0f) - 35.0f - 16.0f)
                    .coerceAtLeast(Dp(320.0f)).value
            } else {
                panelMaxHeight = Dp(screenHeight * 0.6f).coerceAtLeast(Dp(160.0f)).value
            }
            // Keeps the panel clear of the bar and keyboard; e.g. visible with nav 16, ime 252,
            // bar 56 gives 375 dp, otherwise 96+8+35 = 139 dp.
            val panelBottomPadding = if (visibleState.value)
                navigationInset + imeHeight + heightState.value.value + 16.0f + 35.0f
            else
                inputBarTop + 8.0f + 35.0f
            // The panel is drawn only when a hint is shown or when visible, enabled and the query
            // is empty; the empty replace group keeps the slot table shape stable when nothing is
            // drawn.
            if (!showHint && (!visibleState.value || !enabledState.value || query.length != 0)) {
                impl.startReplaceGroup(713560576)
                impl.end(false)
            } else {
                impl.startReplaceGroup(738240327)
                // Panel container spans the full width at bottom centre, clears the status bar on
                // top, keeps 16 dp horizontal margins and sits panelBottomPadding above the
                // bottom.
                val panelModifier = OffsetKt.`padding_qDBjuR0$default`(
                    OffsetKt.`padding_VpY3zN4$default`(
                        OffsetKt.`padding_qDBjuR0$default`(
                            SizeKt.fillMaxWidth(BoxScopeInstance.align(Modifier, bottomCenter), 1.0f),
                            0.0f, topInset, 0.0f, 0.0f, 13
                        ), 16.0f, 0.0f, 2
                    ), 0.0f, 0.0f, 0.0f, panelBottomPadding, 7
                )
                val panelPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
                val panelKeyHash = impl.compoundKeyHash
                val panelLocals = impl.currentCompositionLocalScope()
                val panelBoxModifier = Modifier_jvmKt.materializeModifier(impl, panelModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, panelPolicy, setMeasurePolicy)
                Updater.set_impl(impl, panelLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != panelKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(panelKeyHash, impl, panelKeyHash, setKeyHash)
                }
                Updater.set_impl(impl, panelBoxModifier, setModifier)
                // The hint branch takes priority; the panel is capped at panelMaxHeight and drawn
                // on a 20 dp rounded surface with a 14 dp translucent black shadow.
                if (showHint) {
                    impl.startReplaceGroup(618167666)
                    val heightModifier = SizeKt.`heightIn_VpY3zN4$default`(
                        SizeKt.fillMaxWidth(Modifier, 1.0f), 0.0f, panelMaxHeight, 1
                    )
                    val shadowShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(20.0f)
                    val black = Color.Black
                    val shadowModifier = BlurKt.shadow_s4CzXII(
                        heightModifier, 14.0f, shadowShape, false,
                        Color.`copy_wmQWz5c$default`(black, 0.18f), Color.`copy_wmQWz5c$default`(black, 0.18f)
                    )
                    val surfaceShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(20.0f)
                    // Receives the callbacks, query, coordinates and resultState so the panel
                    // content can act on the search without this lambda tracking them.
                    val panelContent = NluSearchDialogLambda8(
                        color1, onSearch, onQueryChange, onClear, onItemClick, onFocus, onBlur, content1, content2,
                        model, query, lat1, lng1, lat2, lng2, onDismiss, color2, resultState
                    )
                    SurfaceKt.Surface_T9BRK9s(
                        shadowModifier, surfaceShape, color, 0L, 0.0f, 0.0f, null,
                        Utils_jvmKt.rememberComposableLambda(-510482631, panelContent, impl), impl, 12582912, 120
                    )
                    impl.end(false)
                } else {
                    // Same condition as the outer test without the hint, so reaching the empty
                    // group here only happens when the outer check already failed for those
                    // states.
                    if (visibleState.value && enabledState.value && query.length == 0) {
                        impl.startReplaceGroup(622017773)
                        val heightModifier = SizeKt.`heightIn_VpY3zN4$default`(
                            SizeKt.fillMaxWidth(Modifier, 1.0f), 0.0f, panelMaxHeight, 1
                        )
                        val shadowShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(20.0f)
                        val black = Color.Black
                        SurfaceKt.Surface_T9BRK9s(
                            BlurKt.shadow_s4CzXII(
                                heightModifier, 14.0f, shadowShape, false,
                                Color.`copy_wmQWz5c$default`(black, 0.18f), Color.`copy_wmQWz5c$default`(black, 0.18f)
                            ),
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(20.0f), color, 0L, 0.0f, 0.0f, null,
                            Utils_jvmKt.rememberComposableLambda(
                                299874594,
                                NluSearchDialogLambda9(onResult, enabledState, model, listState, focusRequester, 0),
                                impl
                            ), impl, 12582912, 120
                        )
                    } else {
                        // Empty group kept so both branches open exactly one replace group before
                        // the shared end below.
                        impl.startReplaceGroup(593019071)
                    }
                    impl.end(false)
                }
                // Closes the panel Box node, then the outer replace group, in reverse order of
                // opening.
                impl.end(true)
                impl.end(false)
            }
            // Input bar: imePadding lifts it over the keyboard, so when the keyboard is up only 8
            // dp of bottom padding is added, otherwise bottomOffset keeps it above the navigation
            // bar.
            SurfaceKt.Surface_T9BRK9s(
                OffsetKt.`padding_qDBjuR0$default`(
                    OffsetKt.`padding_VpY3zN4$default`(
                        OffsetKt.imePadding(SizeKt.fillMaxWidth(BoxScopeInstance.align(Modifier, bottomCenter), 1.0f)),
                        16.0f, 0.0f, 2
                    ), 0.0f, 0.0f, 0.0f, if (imeHeight.compareTo(0.0f) > 0) 8.0f else bottomOffset, 7
                ),
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(30.0f), color, 0L, 0.0f, 8.0f, null,
                Utils_jvmKt.rememberComposableLambda(
                    -922601539,
                    NluSearchDialogLambda10(
                        density, heightState, color3, resultState, query, onBack, focusRequester, model, color4,
                        lat1, lng1, color2, color1, lat2, lng2, stateA, stateB, visibleState, stateC, context,
                        launcher, stateD, stateE, enabledState
                    ), impl
                ), impl, 12779520, 88
            )
            // Closes the root Box node opened before the scrim.
            impl.end(true)
            return unit
        }
        // Nothing changed, so the previously composed content is kept as is.
        impl.skipToGroupEnd()
        return unit
    }
}
