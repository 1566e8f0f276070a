/*
 * Draws the content of a screen scaffold: a full-size box, inset by the scaffold padding, holding
 * a MapLibre MapView with layers stacked above it. The constructor captures the screen's inputs,
 * mostly MutableState holders shared with the enclosing screen; invoke reads them, and the
 * callbacks it builds write back to them. Each pass emits, in a fixed order, the map, optional
 * overlays, effects that keep map picking and loop framing in step, the magic loop sheet, the edit
 * overlay, the control panels, and then the layer, save and GPX import dialogs. Every optional
 * block opens a keyed group and closes it on both branches, so starts and ends must stay paired.
 */
@file:Suppress("UNCHECKED_CAST")

package com.example.isomaps.ui.screens

import android.content.Context
import android.content.res.Configuration
import android.view.View

import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView_androidKt

import com.example.isomaps.components.LikersRowKt
import com.example.isomaps.components.MagicLoopSheetKt
import com.example.isomaps.components.`SharesSheetKt$$ExternalSyntheticLambda4`
import com.example.isomaps.components.`SharesSheetKt$$ExternalSyntheticLambda6`
import com.example.isomaps.components.TrialBannerViewKt
import com.example.isomaps.model.LatLng
import com.example.isomaps.model.LoopFeature
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.`NluSearchDialogKt$$ExternalSyntheticLambda2`
import com.example.isomaps.ui.`NluSearchDialogKt$$ExternalSyntheticLambda27`
import com.example.isomaps.ui.`NluSearchDialogKt$$ExternalSyntheticLambda52`
import com.example.isomaps.viewmodel.LoopsViewModel
import com.example.isomaps.viewmodel.OverlayViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid

import org.maplibre.android.maps.MapView

/**
 * Holds everything the content needs as constructor fields, so it can be invoked with only the
 * padding, the composer and the change flags. Plain values such as sheetOffset, enabled and
 * isPremium are fixed for this instance. The MutableState fields are shared with the caller, so a
 * write made by a sheet or callback here is seen both by the caller and by the next pass of this
 * lambda.
 */
class TraceGpxScreenLambda1(
    private val modifier: Modifier,
    private val mapView: MapView,
    private val state: TraceGpxViewModelAndroid.State,
    private val viewModel: TraceGpxViewModelAndroid,
    private val context: Context,
    private val loopsViewModel: LoopsViewModel,
    private val sheetOffset: Float,
    private val map: Map<*, *>,
    private val list: List<*>,
    private val styleUrl: String,
    private val overlayViewModel: OverlayViewModel,
    private val enabled: Boolean,
    private val layerStyleState: MutableState<*>,
    private val activityContext: Context,
    private val service: ApiService?,
    private val onTraceSaved: () -> Unit,
    private val onTracesChanged: () -> Unit,
    private val onGpxImported: ((Any?) -> Unit)?,
    private val showCoachOverlay: MutableState<Boolean>,
    private val coachOverlayKey: MutableState<Int>,
    private val showMagicLoop: MutableState<Boolean>,
    private val originLat: MutableState<Double?>,
    private val pickingTarget: MutableState<String?>,
    private val useDestination: MutableState<Boolean>,
    private val destinationLat: MutableState<Double?>,
    private val mapReady: MutableState<Boolean>,
    private val destinationLon: MutableState<Double?>,
    private val loopSheetState: MutableState<*>,
    private val originLon: MutableState<Double?>,
    private val sheetHeight: MutableState<Dp>,
    private val onOriginSelected: ((Any?) -> Unit)?,
    private val onDestinationSelected: ((Any?) -> Unit)?,
    private val recentPlaces: List<*>,
    private val onCloseMagicLoop: () -> Unit,
    private val isPremium: Boolean,
    private val destinationName: MutableState<*>,
    private val editMode: MutableState<Boolean>,
    private val editOverlayView: MutableState<*>,
    private val showLayerSheet: MutableState<Boolean>,
    private val hasElevationPanel: Boolean,
    private val routingModes: List<*>,
    private val selectedMode: MutableState<*>,
    private val modeMenuExpanded: MutableState<*>,
    private val elevationExpanded: MutableState<Boolean>,
    private val showSaveSheet: MutableState<Boolean>,
    private val pendingGpxImport: MutableState<GpxImportPayload?>,
    private val gpxImportTraceId: MutableState<Int?>,
    private val set: Set<*>,
    private val onImportFinished: () -> Unit
) : Function3<PaddingValues, Composer, Int, Unit> {
    // Emits all of its output into the composer and returns nothing. changed carries the caller's
    // change bits for paddingValues; they are refined into dirty before the method decides whether
    // the body must run at all.
    override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) {
        var dirty = changed
        val bottomCenter = Alignment.Companion.BottomCenter
        // When both bits of 6 are clear, the composer compares paddingValues with the value it
        // stored last time and adds 4 if it differs or 2 if it matches. Bits the caller already
        // set are kept as they are.
        if ((dirty and 6) == 0) {
            dirty = dirty or if ((composer as ComposerImpl).changed(paddingValues)) 4 else 2
        }
        // The body may be skipped only when the bits masked by 0x13 equal exactly 18. For example,
        // changed = 0 with unchanged padding gives dirty = 2, and 2 and 0x13 = 2, which is not 18,
        // so shouldRecompose is true. changed = 16 with unchanged padding gives 18, so
        // shouldRecompose is false.
        val shouldRecompose = (dirty and 0x13) != 18
        val forceFlag = dirty and 1
        val composerImpl = composer as ComposerImpl
        // When the composer declines to execute, control drops to skipToGroupEnd at the bottom,
        // which keeps everything this lambda emitted on its previous pass. Otherwise the whole
        // tree below is emitted again.
        if (composerImpl.shouldExecute(shouldRecompose, forceFlag)) {
            val fillMaxSize = SizeKt.FillWholeMaxSize
            // The caller's modifier comes first, then full size, then the scaffold padding. Every
            // child below is therefore placed inside the padded area, not under the scaffold bars.
            val rootModifier = OffsetKt.padding(modifier.then(fillMaxSize), paddingValues)
            val topStart = Alignment.Companion.TopStart
            // Children of the root box start at the top-start corner unless their own modifier
            // aligns them elsewhere. The false argument means minimum constraints are not passed
            // down to the children.
            val rootPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
            val rootKeyHash = composerImpl.compoundKeyHash
            val rootLocals = composerImpl.currentCompositionLocalScope()
            val rootMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, rootModifier)
            val nodeConstructor = ComposeUiNode.Companion.Constructor
            // Creates the root layout node on first composition and reuses the existing node
            // afterwards. The measure policy, composition locals, key hash and modifier are then
            // applied in this order. Every box and column below repeats the same sequence.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor)
            } else {
                composerImpl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            Updater.set_impl(composerImpl, rootPolicy, setMeasurePolicy)
            val setResolvedLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.set_impl(composerImpl, rootLocals, setResolvedLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // This call runs only when the node is being inserted, or when the stored value
            // differs from the current compound key hash. Otherwise the node already carries that
            // hash.
            if (composerImpl.inserting || composerImpl.rememberedValue() != rootKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(rootKeyHash, composerImpl, rootKeyHash, setCompositeKeyHash)
            }
            val setModifier = ComposeUiNode.Companion.SetModifier
            Updater.set_impl(composerImpl, rootMaterialized, setModifier)

            // The map factory is kept in the slot table and replaced only when a different MapView
            // instance arrives. AndroidView calls its factory when it creates the view, so an
            // unchanged factory keeps the same MapView on screen across passes.
            val mapViewChanged = composerImpl.changedInstance(mapView)
            var mapFactory = composerImpl.rememberedValue()
            val emptyValue = Composer.Companion.Empty
            if (mapViewChanged || mapFactory === emptyValue) {
                mapFactory = `MapScreenKt$$ExternalSyntheticLambda0`(mapView, 11)
                composerImpl.updateRememberedValue(mapFactory)
            }
            // The map is emitted first and has no zIndex, so every later child of the box draws
            // above it.
            AndroidView_androidKt.AndroidView(mapFactory as (Context) -> MapView, fillMaxSize, null, composerImpl, 48, 4)

            // The coach overlay sits at zIndex 30, above the processing veil and the loop sheet at
            // 10 and the edit overlay at 1, so it covers everything else while it is shown.
            if (showCoachOverlay.value) {
                composerImpl.startReplaceGroup(-1272577906)
                // The movable group is keyed by coachOverlayKey's value. Changing that value makes
                // Compose treat the overlay as new content, so its remembered state starts fresh.
                composerImpl.startMovableGroup(236045083, coachOverlayKey.value)
                val coachModifier = Modifier_jvmKt.zIndex(fillMaxSize, 30.0f)
                val coachPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
                val coachKeyHash = composerImpl.compoundKeyHash
                val coachLocals = composerImpl.currentCompositionLocalScope()
                val coachMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, coachModifier)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeConstructor)
                } else {
                    composerImpl.useNode()
                }
                Updater.set_impl(composerImpl, coachPolicy, setMeasurePolicy)
                Updater.set_impl(composerImpl, coachLocals, setResolvedLocals)
                if (composerImpl.inserting || composerImpl.rememberedValue() != coachKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(coachKeyHash, composerImpl, coachKeyHash, setCompositeKeyHash)
                }
                Updater.set_impl(composerImpl, coachMaterialized, setModifier)
                TraceGpxScreenKt.DrawCoachOverlay(composerImpl, 0)
                // The three ends close, in order, the overlay's layout node, the movable group and
                // the replace group. Reordering them would unbalance the group structure.
                composerImpl.end(true)
                composerImpl.end(false)
                composerImpl.end(false)
            } else {
                // The hidden branch still opens and closes an empty replace group, so both
                // branches leave the same number of groups. The same key is reused by the other
                // empty branches in this method.
                composerImpl.startReplaceGroup(-1298670916)
                composerImpl.end(false)
            }

            val screenState = state
            // While the state reports processing, a veil covers the whole box. It is the surface
            // color at 70 percent alpha, drawn at zIndex 10, with a rounded surface centered
            // inside it.
            if (screenState.isProcessing) {
                composerImpl.startReplaceGroup(-1272114673)
                val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                val processingModifier = Modifier_jvmKt.zIndex(
                    ImageKt.background_bw27NRU(
                        fillMaxSize,
                        Color.`copy_wmQWz5c$default`((composerImpl.consume(colorSchemeLocal) as ColorScheme).surface, 0.7f),
                        ColorKt.RectangleShape
                    ),
                    10.0f
                )
                // Center alignment places the rounded surface in the middle of the veil, whatever
                // the box's size.
                val processingPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                val processingKeyHash = composerImpl.compoundKeyHash
                val processingLocals = composerImpl.currentCompositionLocalScope()
                val processingMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, processingModifier)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeConstructor)
                } else {
                    composerImpl.useNode()
                }
                Updater.set_impl(composerImpl, processingPolicy, setMeasurePolicy)
                Updater.set_impl(composerImpl, processingLocals, setResolvedLocals)
                if (composerImpl.inserting || composerImpl.rememberedValue() != processingKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(processingKeyHash, composerImpl, processingKeyHash, setCompositeKeyHash)
                }
                Updater.set_impl(composerImpl, processingMaterialized, setModifier)
                SurfaceKt.Surface_T9BRK9s(
                    null, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f),
                    (composerImpl.consume(colorSchemeLocal) as ColorScheme).surface, 0L, 4.0f, 8.0f, null,
                    `ComposableSingletons$MapScreenKt`.`lambda$858777235`, composerImpl, 12804096, 73
                )
                // This closes only the veil's layout node. The replace group opened by either
                // branch is closed by the shared end that follows the if, which is why the hidden
                // branch has no end of its own.
                composerImpl.end(true)
            } else {
                composerImpl.startReplaceGroup(-1298670916)
            }
            composerImpl.end(false)

            // This effect restarts whenever the value computed from showMagicLoop changes. The
            // effect object is created once and never rebuilt, because it captures only state
            // holders, and reading them gives the current values whenever it runs.
            val magicLoopKey = TraceGpxScreenKt.`TraceGpxScreen$lambda$9`(showMagicLoop)
            var originEffect = composerImpl.rememberedValue()
            if (originEffect === emptyValue) {
                originEffect = `MapScreenKt$MapScreen$10$1`(showMagicLoop, originLat, pickingTarget, null, 4)
                composerImpl.updateRememberedValue(originEffect)
            }
            AnchoredGroupPath.LaunchedEffect(composerImpl, magicLoopKey, originEffect as Function2<Any?, Any?, Any?>)

            val magicLoopShown = showMagicLoop.value
            val currentTarget = pickingTarget.value
            var targetEffect = composerImpl.rememberedValue()
            if (targetEffect === emptyValue) {
                targetEffect = `ReferralScreenKt$ReferralScreen$3$1`(showMagicLoop, pickingTarget, null, 1)
                composerImpl.updateRememberedValue(targetEffect)
            }
            // This effect relaunches whenever sheet visibility or pickingTarget changes. Like the
            // previous effect, it is built once from holders only.
            AnchoredGroupPath.LaunchedEffect(magicLoopShown, currentTarget, targetEffect as Function2<Any?, Any?, Any?>, composerImpl)

            var disposeEffect = composerImpl.rememberedValue()
            if (disposeEffect === emptyValue) {
                disposeEffect = `TracesScreenKt$$ExternalSyntheticLambda50`(11)
                composerImpl.updateRememberedValue(disposeEffect)
            }
            // Because the key is Unit, this effect is set up once when the box enters composition
            // and disposed only when it leaves.
            AnchoredGroupPath.DisposableEffect(Unit, disposeEffect as Function1<Any?, Any?>, composerImpl)

            // Which point a map tap sets while the magic loop sheet is open: the origin first, then the destination if one is wanted
            val pickTarget: String? = if (showMagicLoop.value) {
                // If the sheet is open, pickingTarget is "destination", a destination is wanted
                // and none is set yet, the answer is "destination" even when no origin exists.
                // Otherwise a missing origin wins. For example, with origin set, useDestination
                // true, destinationLat null and pickingTarget "origin", the chain ends at
                // "destination". With both points set, or with no destination wanted, it ends at
                // null.
                if (pickingTarget.value != "destination" || !useDestination.value || destinationLat.value != null) {
                    if (originLat.value == null) {
                        "origin"
                    } else if (!useDestination.value || destinationLat.value != null) {
                        null
                    } else {
                        "destination"
                    }
                } else {
                    "destination"
                }
            } else {
                null
            }
            // picking is false both when the sheet is closed and when every wanted point is
            // already set.
            val picking = pickTarget != null

            val ready = mapReady.value
            // The effect object is rebuilt when the view model, the picking flag, the target, the
            // context or the loops view model changes, so it never captures stale instances of
            // these.
            val pickingChanged = composerImpl.changedInstance(viewModel) or composerImpl.changed(picking) or
                composerImpl.changed(pickTarget) or composerImpl.changedInstance(context) or
                composerImpl.changedInstance(loopsViewModel)
            var pickingEffect = composerImpl.rememberedValue()
            if (pickingChanged || pickingEffect === emptyValue) {
                pickingEffect = `TraceGpxScreenKt$$ExternalSyntheticLambda38`(
                    viewModel, picking, mapReady, pickTarget, loopsViewModel, destinationLat, destinationLon,
                    loopSheetState, context, pickingTarget, originLat, originLon
                )
                composerImpl.updateRememberedValue(pickingEffect)
            }
            // Keyed on mapReady and pickTarget, so this effect is disposed and run again when the
            // map becomes ready or the target changes. Whatever a run sets up is torn down before
            // the next run begins.
            AnchoredGroupPath.DisposableEffect(ready, pickTarget, pickingEffect as Function1<Any?, Any?>, composerImpl)

            // These state objects make the pass recompose whenever the loops list or the selected
            // index emits a new value.
            val loops = AnchoredGroupPath.collectAsState(loopsViewModel.loops, composerImpl)
            val selectedIndex = AnchoredGroupPath.collectAsState(loopsViewModel.selectedIndex, composerImpl)
            val density = composerImpl.consume(CompositionLocalsKt.LocalDensity) as Density
            // Converts the sheet height from dp to whole pixels with the current density. For
            // example, 300 dp at density 2.75 gives 825 px.
            val sheetHeightPx = density.roundToPx_0680j_4(sheetHeight.value.value)
            val loopList = loops.value as List<*>
            val selected = (selectedIndex.value as Number).toInt()
            // The effect object is rebuilt when the view model, either State holder or the pixel
            // height changes. The launch keys below use the current list, index and height values.
            val fitChanged = composerImpl.changedInstance(viewModel) or composerImpl.changed(loops) or
                composerImpl.changed(selectedIndex) or composerImpl.changed(sheetHeightPx)
            var fitEffect = composerImpl.rememberedValue()
            if (fitChanged || fitEffect === emptyValue) {
                fitEffect = `MapScreenKt$MapScreen$21$1`(viewModel, sheetHeightPx, loopSheetState, loops, selectedIndex, null)
                composerImpl.updateRememberedValue(fitEffect)
            }
            // This relaunches on any change to the loop list, the selected index or the sheet
            // height in pixels. That cancels a run still in progress before the new one starts.
            AnchoredGroupPath.LaunchedEffect(loopList, selected, sheetHeightPx, fitEffect as Function2<Any?, Any?, Any?>, composerImpl)

            val boxScope = BoxScopeInstance.INSTANCE
            if (showMagicLoop.value) {
                composerImpl.startReplaceGroup(-1264465795)
                // The sheet spans the full width, is aligned to the bottom center of the root box
                // and sits at zIndex 10, above the map and the edit overlay.
                val sheetModifier = Modifier_jvmKt.zIndex(SizeKt.fillMaxWidth(boxScope.align(Modifier, bottomCenter), 1.0f), 10.0f)
                val sheetPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
                val sheetKeyHash = composerImpl.compoundKeyHash
                val sheetLocals = composerImpl.currentCompositionLocalScope()
                val sheetMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, sheetModifier)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeConstructor)
                } else {
                    composerImpl.useNode()
                }
                Updater.set_impl(composerImpl, sheetPolicy, setMeasurePolicy)
                Updater.set_impl(composerImpl, sheetLocals, setResolvedLocals)
                if (composerImpl.inserting || composerImpl.rememberedValue() != sheetKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(sheetKeyHash, composerImpl, sheetKeyHash, setCompositeKeyHash)
                }
                Updater.set_impl(composerImpl, sheetMaterialized, setModifier)
                // The origin name is collected only while the sheet is shown, so its subscription
                // leaves composition together with the sheet.
                val originName = AnchoredGroupPath.collectAsState(loopsViewModel.originName, composerImpl)
                val originLatValue = originLat.value
                val originLonValue = originLon.value
                val originNameValue = originName.value as String?
                val destinationLatValue = destinationLat.value
                val destinationLonValue = destinationLon.value
                val useDestinationValue = useDestination.value
                val pickingDestination = pickTarget == "destination"

                val originCallback = onOriginSelected
                val originSelected: ((Any?) -> Unit)?
                if (originCallback == null) {
                    composerImpl.startReplaceGroup(1420507037)
                    composerImpl.end(false)
                    originSelected = null
                } else {
                    composerImpl.startReplaceGroup(1420507038)
                    // The wrapper is rebuilt when the origin name holder, the activity context,
                    // the loops view model or the caller's callback changes. Its other captures
                    // are holders, which always give current values.
                    val originChanged = composerImpl.changed(originName) or composerImpl.changedInstance(activityContext) or
                        composerImpl.changedInstance(loopsViewModel) or composerImpl.changed(originCallback)
                    var remembered = composerImpl.rememberedValue()
                    if (originChanged || remembered === emptyValue) {
                        remembered = `SensorsScreenKt$$ExternalSyntheticLambda9`(
                            originCallback, activityContext, originName, loopsViewModel, showMagicLoop, originLat,
                            originLon, destinationLat, destinationLon, pickingTarget, loopSheetState
                        )
                        composerImpl.updateRememberedValue(remembered)
                    }
                    originSelected = remembered as (Any?) -> Unit
                    composerImpl.end(false)
                }

                val destinationCallback = onDestinationSelected
                val destinationSelected: ((Any?) -> Unit)?
                if (destinationCallback == null) {
                    composerImpl.startReplaceGroup(1421010260)
                    composerImpl.end(false)
                    destinationSelected = null
                } else {
                    composerImpl.startReplaceGroup(1421010261)
                    // Uses the same rebuild inputs as the origin wrapper. The wrapper also
                    // captures destinationName, so it can be passed to the caller's destination
                    // callback.
                    val destinationChanged = composerImpl.changed(originName) or composerImpl.changedInstance(activityContext) or
                        composerImpl.changedInstance(loopsViewModel) or composerImpl.changed(destinationCallback)
                    var remembered = composerImpl.rememberedValue()
                    if (destinationChanged || remembered === emptyValue) {
                        remembered = `TraceGpxScreenKt$$ExternalSyntheticLambda40`(
                            destinationCallback, activityContext, originName, loopsViewModel, originLat, originLon,
                            destinationName, showMagicLoop, destinationLat, destinationLon, pickingTarget, loopSheetState
                        )
                        composerImpl.updateRememberedValue(remembered)
                    }
                    destinationSelected = remembered as (Any?) -> Unit
                    composerImpl.end(false)
                }

                // The toggle is rebuilt only when the loops view model instance changes. It
                // captures the destination holders, the sheet state and pickingTarget as holders.
                val modelChanged = composerImpl.changedInstance(loopsViewModel)
                var useDestinationToggle = composerImpl.rememberedValue()
                if (modelChanged || useDestinationToggle === emptyValue) {
                    useDestinationToggle = `NluSearchDialogKt$$ExternalSyntheticLambda2`(
                        loopsViewModel, useDestination, destinationLat, destinationLon, loopSheetState, pickingTarget, 7
                    )
                    composerImpl.updateRememberedValue(useDestinationToggle)
                }
                var clearOrigin = composerImpl.rememberedValue()
                // This callback captures nothing but holders, so it is created once and kept for
                // as long as the sheet stays composed.
                if (clearOrigin === emptyValue) {
                    clearOrigin = `MapScreenKt$$ExternalSyntheticLambda23`(originLat, originLon, loopSheetState, pickingTarget, 5)
                    composerImpl.updateRememberedValue(clearOrigin)
                }
                // Each changed call compares against its own slot, so loopsViewModel is checked
                // again here instead of reusing modelChanged.
                val modelChangedAgain = composerImpl.changedInstance(loopsViewModel)
                var clearDestination = composerImpl.rememberedValue()
                if (modelChangedAgain || clearDestination === emptyValue) {
                    clearDestination = `MapScreenKt$$ExternalSyntheticLambda97`(
                        loopsViewModel, destinationLat, destinationLon, loopSheetState, pickingTarget, 21
                    )
                    composerImpl.updateRememberedValue(clearDestination)
                }
                val closeCallback = onCloseMagicLoop
                val closeChanged = composerImpl.changed(closeCallback)
                var close = composerImpl.rememberedValue()
                if (closeChanged || close === emptyValue) {
                    close = `MapScreenKt$$ExternalSyntheticLambda214`(closeCallback, loopSheetState, 11)
                    composerImpl.updateRememberedValue(close)
                }
                // Selecting a loop depends on the loops holder, the view model and the current
                // pixel height. A new sheet height therefore yields a callback that uses the new
                // pixel value.
                val selectChanged = composerImpl.changed(loops) or composerImpl.changedInstance(viewModel) or
                    composerImpl.changed(sheetHeightPx)
                var selectLoop = composerImpl.rememberedValue()
                if (selectChanged || selectLoop === emptyValue) {
                    selectLoop = `SharesSheetKt$$ExternalSyntheticLambda4`(viewModel, loopSheetState, loops, sheetHeightPx, 24)
                    composerImpl.updateRememberedValue(selectLoop)
                }
                val swapChanged = composerImpl.changedInstance(loopsViewModel) or composerImpl.changed(originName)
                var swapPoints = composerImpl.rememberedValue()
                // The swap callback is rebuilt when the loops view model or the origin name holder
                // changes. It captures both name holders alongside the coordinates.
                if (swapChanged || swapPoints === emptyValue) {
                    swapPoints = `NluSearchDialogKt$$ExternalSyntheticLambda27`(
                        loopsViewModel, originLat, originLon, originName, destinationName, showMagicLoop, loopSheetState, 6
                    )
                    composerImpl.updateRememberedValue(swapPoints)
                }
                // This callback captures only the sheetHeight holder, which sheetHeightPx reads on
                // every pass. It is created once.
                var heightChanged = composerImpl.rememberedValue()
                if (heightChanged === emptyValue) {
                    heightChanged = `StatsScreenKt$$ExternalSyntheticLambda4`(28, sheetHeight)
                    composerImpl.updateRememberedValue(heightChanged)
                }
                // The sheet receives plain values read in this pass together with the cached
                // callbacks. When any of those values change, it is recomposed with the new ones.
                MagicLoopSheetKt.MagicLoopSheet(
                    loopsViewModel, originLatValue, originLonValue, originNameValue, destinationLatValue,
                    destinationLonValue, useDestinationValue, pickingDestination,
                    useDestinationToggle as (Any?) -> Unit, clearOrigin as () -> Unit, clearDestination as () -> Unit,
                    recentPlaces, close as () -> Unit, selectLoop as Function2<Any?, Any?, Unit>,
                    swapPoints as (Any?) -> Unit, enabled, isPremium, service, originSelected, destinationSelected,
                    heightChanged as (Any?) -> Unit, composerImpl, 805306376
                )
                // This closes the sheet's layout node. The shared end after the if closes
                // whichever replace group was opened.
                composerImpl.end(true)
            } else {
                composerImpl.startReplaceGroup(-1298670916)
            }
            composerImpl.end(false)

            val showEditHandles = screenState.showEditHandles
            val noWaypoints = screenState.editWaypoints.isEmpty()
            // The edit overlay is emitted when the value derived from editMode is true, or when
            // the state shows edit handles and has at least one edit waypoint. Otherwise an empty
            // group keeps the structure balanced.
            if (!TraceGpxScreenKt.`TraceGpxScreen$lambda$6`(editMode) && (!showEditHandles || noWaypoints)) {
                composerImpl.startReplaceGroup(-1298670916)
                composerImpl.end(false)
            } else {
                composerImpl.startReplaceGroup(-1256448792)
                // matchParentSize makes the overlay cover the box without affecting the box's own
                // size. zIndex 1 keeps it above the map but below the sheets and the coach
                // overlay.
                val editModifier = Modifier_jvmKt.zIndex(boxScope.matchParentSize(Modifier), 1.0f)
                val offset = sheetOffset
                val editChanged = composerImpl.changed(offset) or composerImpl.changedInstance(viewModel)
                var editFactory = composerImpl.rememberedValue()
                // The view factory captures sheetOffset and the view model, so it is replaced when
                // either one changes. The editMode and editOverlayView holders go in as holders.
                if (editChanged || editFactory === emptyValue) {
                    editFactory = `TraceGpxScreenKt$$ExternalSyntheticLambda19`(offset, editMode, viewModel, editOverlayView)
                    composerImpl.updateRememberedValue(editFactory)
                }
                // The update callback captures only the editMode holder and is created once.
                // AndroidView runs it after creation and on later recompositions.
                var editUpdate = composerImpl.rememberedValue()
                if (editUpdate === emptyValue) {
                    editUpdate = `StatsScreenKt$$ExternalSyntheticLambda4`(29, editMode)
                    composerImpl.updateRememberedValue(editUpdate)
                }
                AndroidView_androidKt.AndroidView(
                    editFactory as (Context) -> View, editModifier, editUpdate as (View) -> Unit, composerImpl, 384, 0
                )
                composerImpl.end(false)
            }

            // The panel color and content color follow the system theme. The dark panel is 80
            // percent opaque and the light white panel is 95 percent opaque.
            val darkTheme = ImageKt.isSystemInDarkTheme(composerImpl)
            val panelColor = if (darkTheme) {
                Color.`copy_wmQWz5c$default`(ColorKt.Color(4280032286L), 0.8f)
            } else {
                Color.`copy_wmQWz5c$default`(Color.White, 0.95f)
            }
            val contentColor = if (darkTheme) Color.White else Color.Black
            // A 40 dp wide rounded strip is pinned to the top-end corner, 12 dp from the top and 8
            // dp from the end. Its content gets the theme-matched content color, the view model
            // and the layer sheet flag.
            SurfaceKt.Surface_T9BRK9s(
                SizeKt.width_3ABfNKs(
                    OffsetKt.`padding_qDBjuR0$default`(boxScope.align(Modifier, Alignment.Companion.TopEnd), 0.0f, 12.0f, 8.0f, 0.0f, 9),
                    40.0f
                ),
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f), panelColor, 0L, 0.0f, 3.0f, null,
                Utils_jvmKt.rememberComposableLambda(
                    -695209301,
                    `NluSearchDialogKt$$ExternalSyntheticLambda52`(9, contentColor, viewModel, showLayerSheet),
                    composerImpl
                ),
                composerImpl, 12779520, 88
            )

            // The bottom box is full width and aligned to the bottom center, with 12 dp of
            // horizontal and 8 dp of vertical padding. Its own children are aligned to its bottom
            // center.
            val bottomModifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(boxScope.align(Modifier, bottomCenter), 1.0f), 12.0f, 8.0f)
            val bottomPolicy = BoxKt.maybeCachedBoxMeasurePolicy(bottomCenter, false)
            val bottomKeyHash = composerImpl.compoundKeyHash
            val bottomLocals = composerImpl.currentCompositionLocalScope()
            val bottomMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, bottomModifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor)
            } else {
                composerImpl.useNode()
            }
            Updater.set_impl(composerImpl, bottomPolicy, setMeasurePolicy)
            Updater.set_impl(composerImpl, bottomLocals, setResolvedLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != bottomKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(bottomKeyHash, composerImpl, bottomKeyHash, setCompositeKeyHash)
            }
            Updater.set_impl(composerImpl, bottomMaterialized, setModifier)

            val centerHorizontally = Alignment.Companion.CenterHorizontally
            // The column stacks its children with 4 dp gaps and centers each one horizontally.
            val columnPolicy = ColumnKt.columnMeasurePolicy(
                Arrangement.SpacedAligned(4.0f, true, `Arrangement$spacedBy$1`.INSTANCE),
                centerHorizontally, composerImpl, 54
            )
            val columnKeyHash = composerImpl.compoundKeyHash
            val columnLocals = composerImpl.currentCompositionLocalScope()
            val columnMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, Modifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor)
            } else {
                composerImpl.useNode()
            }
            Updater.set_impl(composerImpl, columnPolicy, setMeasurePolicy)
            Updater.set_impl(composerImpl, columnLocals, setResolvedLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != columnKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, composerImpl, columnKeyHash, setCompositeKeyHash)
            }
            Updater.set_impl(composerImpl, columnMaterialized, setModifier)

            // The routing mode panel is emitted only while the magic loop sheet is closed. The
            // other branch opens an empty group with a different key.
            if (!showMagicLoop.value) {
                composerImpl.startReplaceGroup(1753607556)
                SurfaceKt.Surface_T9BRK9s(
                    null, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f), panelColor, 0L, 0.0f, 3.0f, null,
                    Utils_jvmKt.rememberComposableLambda(
                        1651323956,
                        `TraceGpxScreenKt$$ExternalSyntheticLambda22`(viewModel, routingModes, selectedMode, editMode, contentColor, modeMenuExpanded),
                        composerImpl
                    ),
                    composerImpl, 12779520, 89
                )
            } else {
                composerImpl.startReplaceGroup(1705992920)
            }
            composerImpl.end(false)

            // The integer division happens before the conversion to float. For example, 810 dp
            // gives 202, not 202.5.
            val quarterScreenHeight =
                ((composerImpl.consume(AndroidCompositionLocals_androidKt.LocalConfiguration) as Configuration).screenHeightDp / 4).toFloat()
            // The panel height is a quarter of the screen minus 80 dp, but never below 100 dp. For
            // example, 800 dp gives 200 minus 80, which is 120. A 640 dp screen gives 160 minus
            // 80, which is 80, raised to 100.
            val panelHeight = Dp(quarterScreenHeight - 80.0f).coerceAtLeast(Dp(100.0f)).value
            val elevationPanel = hasElevationPanel
            // The elevation panel can show only when this screen has one and the expanded flag is
            // set. The toggle below is independent of the expanded flag.
            val panelVisible = elevationPanel && elevationExpanded.value
            val panelContent = Utils_jvmKt.rememberComposableLambda(
                905156050,
                `TraceGpxScreenKt$$ExternalSyntheticLambda23`(quarterScreenHeight, screenState, isPremium, panelHeight, viewModel, loopSheetState),
                composerImpl
            )
            // AnimatedVisibility runs in the column's scope, so the panel animates in and out as
            // panelVisible flips while it stays in the column above the toggle surface.
            CrossfadeKt.AnimatedVisibility(
                ColumnScopeInstance.INSTANCE, panelVisible, null, null, null, null, panelContent, composerImpl, 1572870, 30
            )
            // The toggle surface is emitted whenever an elevation panel exists, even while
            // collapsed, so the panel can always be reopened. It captures the elevationExpanded
            // holder.
            if (elevationPanel) {
                composerImpl.startReplaceGroup(1765077339)
                SurfaceKt.Surface_T9BRK9s(
                    null, RoundedCornerShapeKt.RoundedCornerShape(),
                    (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface, 0L, 2.0f, 2.0f, null,
                    Utils_jvmKt.rememberComposableLambda(
                        1154682845, `TracesScreenKt$$ExternalSyntheticLambda1`(23, elevationExpanded), composerImpl
                    ),
                    composerImpl, 12804096, 73
                )
            } else {
                composerImpl.startReplaceGroup(1705992920)
            }
            // These ends close, in order, the toggle's replace group, the column node and the
            // bottom box node. Both removing one and adding one would misplace every later
            // sibling.
            composerImpl.end(false)
            composerImpl.end(true)
            composerImpl.end(true)

            if (showLayerSheet.value) {
                composerImpl.startReplaceGroup(-1238208423)
                // Uses the live map's current style URL when the map and its style are loaded, and
                // falls back to the styleUrl passed in otherwise.
                val currentStyleUrl = viewModel.mapLibreMap?.style?.url ?: styleUrl
                // The selection callback is rebuilt when enabled, the layer style holder, the view
                // model or the activity context changes. The dismiss callback captures only
                // showLayerSheet, so it is built once.
                val layerChanged = composerImpl.changed(enabled) or composerImpl.changed(layerStyleState) or
                    composerImpl.changedInstance(viewModel) or composerImpl.changedInstance(activityContext)
                var onLayerSelected = composerImpl.rememberedValue()
                if (layerChanged || onLayerSelected === emptyValue) {
                    onLayerSelected = `ProfileScreenKt$$ExternalSyntheticLambda12`(
                        enabled, viewModel, activityContext, layerStyleState, loopSheetState, showLayerSheet
                    )
                    composerImpl.updateRememberedValue(onLayerSelected)
                }
                var dismissLayers = composerImpl.rememberedValue()
                if (dismissLayers === emptyValue) {
                    dismissLayers = `StatsScreenKt$$ExternalSyntheticLambda6`(25, showLayerSheet)
                    composerImpl.updateRememberedValue(dismissLayers)
                }
                // The layer sheet receives an empty list as its third argument, a new one on each
                // pass, along with the map of layers, the list and the resolved style URL.
                TrialBannerViewKt.UnifiedLayerSheet(
                    map, list, emptyList<Any?>(), currentStyleUrl, overlayViewModel,
                    onLayerSelected as Function3<Any?, Any?, Any?, Unit>, dismissLayers as () -> Unit, null, null,
                    enabled, null, false, null, composerImpl, 1573248, 0, 7552
                )
            } else {
                composerImpl.startReplaceGroup(-1298670916)
            }
            composerImpl.end(false)

            val saveSheetShown = showSaveSheet.value
            val tracesChanged = onTracesChanged
            // The save flow appears only when the save flag is set and a service exists. A missing
            // service leaves only the empty group, even if the flag is true.
            if (saveSheetShown && service != null) {
                composerImpl.startReplaceGroup(-1236438974)
                // A generated loop is saved only while the magic loop sheet is open and the
                // selected index points into the loop list. It reads _loops and _selectedIndex
                // directly at this moment.
                val feature: LoopFeature? = if (showMagicLoop.value) {
                    val loopsFlow = loopsViewModel._loops
                    val index = (loopsViewModel._selectedIndex.value as Number).toInt()
                    // An index of -1, or an index equal to the list size (for example 3 with 3
                    // loops), gives null, and the save falls back to the traced route.
                    if (index >= 0 && index < (loopsFlow.value as Collection<*>).size) {
                        (loopsFlow.value as List<*>)[index] as LoopFeature
                    } else {
                        null
                    }
                } else {
                    null
                }
                val points: List<*>
                val distanceKm: Double
                val elevationGain: Double
                if (feature != null) {
                    val properties = feature.properties
                    val coordinates = feature.geometry.coordinates
                    // Each coordinate takes the elevation sample at the same relative position in the profile
                    points = coordinates.mapIndexed { index, coordinate ->
                        val profileIndex = (index.toFloat() / coordinates.size * properties.elevationProfile.size).toInt()
                        // The sample index scales the coordinate's position to the profile's
                        // length. For example, with 100 coordinates and 50 samples, coordinate 37
                        // gives 37 / 100 * 50 = 18.5, truncated to 18. With an empty profile,
                        // lastIndex is raised from -1 to 0 and getOrNull returns null, so the
                        // point has no elevation. With empty coordinates the lambda never runs.
                        val lastIndex = properties.elevationProfile.lastIndex.coerceAtLeast(0)
                        // The pair is read in reverse: coordinate[1] is passed first and
                        // coordinate[0] second.
                        LatLng(
                            coordinate[1].toDouble(),
                            coordinate[0].toDouble(),
                            properties.elevationProfile.getOrNull(profileIndex.coerceIn(0, lastIndex))
                        )
                    }
                    // Distance and denivelePositif come straight from the loop's properties and
                    // are not recomputed from the points.
                    distanceKm = properties.distanceKm
                    elevationGain = properties.denivelePositif
                } else {
                    // Without a selected loop, the snapped route and the state's totals are used.
                    points = screenState.snapped
                    distanceKm = screenState.totalDistanceKm
                    elevationGain = screenState.totalElevation
                }
                // With fewer than two points there is no line to save, so an alert dialog is shown
                // instead of the save sheet. Its dismiss and its text capture showSaveSheet and
                // showMagicLoop as holders.
                if (points.size < 2) {
                    composerImpl.startReplaceGroup(-1235175104)
                    var dismiss = composerImpl.rememberedValue()
                    if (dismiss === emptyValue) {
                        dismiss = `StatsScreenKt$$ExternalSyntheticLambda6`(26, showSaveSheet)
                        composerImpl.updateRememberedValue(dismiss)
                    }
                    CardKt.AlertDialog_Oix01E0(
                        dismiss as () -> Unit,
                        Utils_jvmKt.rememberComposableLambda(
                            -1197910842, `TracesScreenKt$$ExternalSyntheticLambda1`(24, showSaveSheet), composerImpl
                        ),
                        null, null, null,
                        `ComposableSingletons$MapScreenKt`.`_lambda$_1071672374`,
                        Utils_jvmKt.rememberComposableLambda(
                            -1040112757, `TracesScreenKt$$ExternalSyntheticLambda1`(25, showMagicLoop), composerImpl
                        ),
                        null, 0L, 0L, 0L, 0L, null, composerImpl, 1769526, 16284
                    )
                    composerImpl.end(false)
                } else {
                    composerImpl.startReplaceGroup(-1234412659)
                    var dismiss = composerImpl.rememberedValue()
                    if (dismiss === emptyValue) {
                        dismiss = `StatsScreenKt$$ExternalSyntheticLambda6`(27, showSaveSheet)
                        composerImpl.updateRememberedValue(dismiss)
                    }
                    val savedCallback = onTraceSaved
                    // The save callback is rebuilt when the caller's saved callback, the loops
                    // view model, the feature, the points list or the traces-changed callback
                    // changes. Its remaining captures are holders, including the pending import
                    // and the import trace id.
                    val saveChanged = composerImpl.changed(savedCallback) or composerImpl.changedInstance(loopsViewModel) or
                        composerImpl.changedInstance(feature) or composerImpl.changedInstance(points) or
                        composerImpl.changed(tracesChanged)
                    var onSave = composerImpl.rememberedValue()
                    if (saveChanged || onSave === emptyValue) {
                        onSave = `TraceGpxScreenKt$$ExternalSyntheticLambda32`(
                            savedCallback, loopsViewModel, feature, points, tracesChanged, showSaveSheet, showMagicLoop,
                            originLat, originLon, loopSheetState, pendingGpxImport, gpxImportTraceId
                        )
                        composerImpl.updateRememberedValue(onSave)
                    }
                    var onCancel = composerImpl.rememberedValue()
                    if (onCancel === emptyValue) {
                        onCancel = `StatsScreenKt$$ExternalSyntheticLambda6`(28, showSaveSheet)
                        composerImpl.updateRememberedValue(onCancel)
                    }
                    // The editing trace id and name are passed only when the traced route is being
                    // saved. Saving a generated loop passes null for both.
                    LikersRowKt.SaveTraceSheet(
                        service, points, distanceKm, elevationGain, dismiss as () -> Unit,
                        onSave as Function2<Any?, Any?, Unit>, onCancel as () -> Unit,
                        if (feature == null) screenState.editingTraceId else null,
                        if (feature == null) screenState.editingTraceName else null,
                        composerImpl, 1597440
                    )
                    composerImpl.end(false)
                }
            } else {
                composerImpl.startReplaceGroup(-1298670916)
            }
            composerImpl.end(false)

            val importTraceId = gpxImportTraceId.value
            val importPayload = pendingGpxImport.value
            // The import dialog needs a trace id, a pending payload and a service. Without any one
            // of them only the empty group is emitted.
            if (importTraceId != null && importPayload != null && service != null) {
                composerImpl.startReplaceGroup(-1231111779)
                // The application context comes from the composition's LocalContext, so the import
                // callback does not hold on to an activity context.
                val applicationContext =
                    (composerImpl.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context).applicationContext
                val payloadChanged = composerImpl.changedInstance(importPayload)
                val importedCallback = onGpxImported
                val dismissChanged = payloadChanged or composerImpl.changed(importedCallback) or composerImpl.changed(tracesChanged)
                var dismissImport = composerImpl.rememberedValue()
                if (dismissChanged || dismissImport === emptyValue) {
                    // The dismiss callback captures the current payload as a value along with both
                    // holders. It is therefore rebuilt when a different payload instance arrives.
                    val created = `MapScreenKt$$ExternalSyntheticLambda97`(
                        20, gpxImportTraceId, pendingGpxImport, importPayload, importedCallback, tracesChanged
                    )
                    composerImpl.updateRememberedValue(created)
                    dismissImport = created
                }
                val onDismissImport = dismissImport as () -> Unit
                // The trace id is compared as a boxed value. The service instance or the
                // application context changing also rebuilds the import callback.
                val importChanged = composerImpl.changedInstance(service) or composerImpl.changed(importTraceId as Any) or
                    composerImpl.changedInstance(applicationContext)
                var runImport = composerImpl.rememberedValue()
                if (importChanged || runImport === emptyValue) {
                    runImport = `MapScreenKt$$ExternalSyntheticLambda43`(service, importTraceId, applicationContext, 12)
                    composerImpl.updateRememberedValue(runImport)
                }
                val onRunImport = runImport as (Any?) -> Unit
                // The confirm content receives the set, the import callback, the dismiss callback
                // and onImportFinished. The dialog's dismiss request uses the same dismiss
                // callback.
                CardKt.AlertDialog_Oix01E0(
                    onDismissImport,
                    `ComposableSingletons$MapScreenKt`.`_lambda$_770409481`,
                    null,
                    Utils_jvmKt.rememberComposableLambda(
                        -235319687, `StatsScreenKt$$ExternalSyntheticLambda15`(15, onDismissImport), composerImpl
                    ),
                    null,
                    `ComposableSingletons$MapScreenKt`.`lambda$299770107`,
                    Utils_jvmKt.rememberComposableLambda(
                        567315004,
                        `SharesSheetKt$$ExternalSyntheticLambda6`(set, onRunImport, onDismissImport, onImportFinished, 29),
                        composerImpl
                    ),
                    null, 0L, 0L, 0L, 0L, null, composerImpl, 1772592, 16276
                )
            } else {
                composerImpl.startReplaceGroup(-1298670916)
            }
            // This closes the import block's replace group on both branches. The next end closes
            // the root box's layout node that was opened at the top.
            composerImpl.end(false)
            composerImpl.end(true)
            // Returning here keeps skipToGroupEnd from running after a full pass.
            return
        }
        // Reached only when the composer declined to execute, so the previous output of the whole
        // group stays in place unchanged.
        composerImpl.skipToGroupEnd()
    }
}
