/*
 * Builds a Compose route editor over a MapLibre MapView. Strokes drawn on an overlay go to
 * TraceGpxViewModelAndroid, and its state (snapped points, elevation series, waypoints, undo/redo
 * flags, error and toast keys) drives LaunchedEffects that redraw the trace, the handles and the
 * elevation chart once getMapAsync and getStyle have delivered a style. Generated loops come from
 * a LoopsViewModel. A picked loop becomes a GpxImportPayload, and the loop list is parked in
 * PendingMapNavigation so it can be restored when the screen comes back. Requests parked in
 * PendingMapNavigation are read once, when the screen first composes. The info button steps a
 * coach sequence (drawing demo, then map pan), and the second TraceGpxScreen overload wraps the
 * first one to add the save sheet behind the done button.
 */
package com.example.isomaps.ui.screens

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Gesture
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.isomaps.components.SaveTraceSheetContent
import com.example.isomaps.components.TraceDrawingOverlayView
import com.example.isomaps.ui.components.ChatVoiceUiLambda4
import com.example.isomaps.model.Layer
import com.example.isomaps.model.LoopFeature
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.GpxCoord
import com.example.isomaps.viewmodel.ChatViewModelFactory
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.LoopsViewModel
import com.example.isomaps.viewmodel.OverlayViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.example.isomaps.viewmodel.fetchElevations
import com.isomaps.R
import kotlin.math.PI
import kotlin.math.sin
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style

/**
 * A top-level scope, so it is not tied to any composition or lifecycle. It runs on the main
 * dispatcher, and its SupervisorJob keeps one child's failure from cancelling the others.
 */
val watchPushScope = kotlinx.coroutines.CoroutineScope(
    kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Main
)

/**
 * A full-width one-pixel rule under the action bar, drawn in onSurfaceVariant at 40% alpha so it
 * matches ActionBarVDivider.
 */
@Composable
fun ActionBarDivider() {
    HorizontalDivider(
        thickness = 1.dp,
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
    )
}

/**
 * A 40 dp tap target for one action-bar icon. When enabled is false only the click is switched
 * off, so each caller passes its own state into the content to draw the disabled look.
 */
@Composable
fun ActionBarSlot(
    onClick: () -> Unit,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

@Composable
fun ActionBarVDivider() {
    // A 24 dp vertical rule placed between action-bar slots, in the same colour as
    // ActionBarDivider.
    VerticalDivider(
        modifier = Modifier.height(24.dp),
        thickness = 1.dp,
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
    )
}

// Normalised point on the demo stroke: a sine wave across the middle of the screen
internal fun drawCoachOverlaySinPt(f: Float): Pair<Float, Float> =
    Pair(0.68f * f + 0.16f, sin(f * 3f * PI.toFloat()) * 0.07f + 0.42f)

@Composable
fun DrawCoachOverlay() {
    // The animation runs from 0 to 1. With the default tween and the default Restart repeat mode,
    // each cycle jumps back to 0, so the dot runs the stroke left to right again and again.
    val animatable = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        animatable.animateTo(1f, animationSpec = infiniteRepeatable(tween()))
    }
    val progress = animatable.value
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Normalised point on the demo stroke: a sine wave across the middle of the screen
        fun sinPt(f: Float): Pair<Float, Float> = drawCoachOverlaySinPt(f)

        // Worked example: at progress 0 the point is (0.16, 0.42). At 0.5 it is (0.50, 0.35),
        // because sin(1.5π) is −1. At 1 it is (0.84, 0.42). The dot sweeps three half-waves across
        // the middle 68% of the width.
        val (x, y) = sinPt(progress)
        // The normalised point is scaled by the box's pixel constraints, so the dot follows the
        // stroke on any screen size.
        val width = constraints.maxWidth.toFloat()
        val height = constraints.maxHeight.toFloat()
        Canvas(Modifier.fillMaxSize()) {
            drawCircle(
                color = Color.White,
                radius = 12.dp.toPx(),
                center = Offset(x * width, y * height)
            )
        }
        // The hand icon drawing the stroke, and the coach's text bubble.
        TraceGpxScreenKtExternalSyntheticLambda73(progress)(this)
    }
}

@Composable
fun PostSaveAction(
    icon: @Composable () -> Unit,
    label: String,
    onClick: () -> Unit
) {
    // One tappable row, used both for the layer menu and for the generated-loop list. The 8 dp
    // clip is placed before clickable so the ripple keeps the rounded corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(20.dp), contentAlignment = Alignment.Center) {
            icon()
        }
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
fun ThinTopBar(onBack: () -> Unit, onMenu: () -> Unit) {
    // Back and menu buttons pushed to opposite ends by a weighted spacer. Neither icon has a
    // content description.
    Surface(
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 1.dp,
        shadowElevation = 0.dp
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            }
            Spacer(Modifier.weight(1f))
            IconButton(onClick = onMenu) {
                Icon(Icons.Default.Menu, contentDescription = null)
            }
        }
    }
}

@Composable
fun TraceGpxScreen(
    mapView: MapView,
    vm: TraceGpxViewModelAndroid,
    layerVm: LayerViewModel,
    accessToken: String,
    onImportGpx: () -> Unit,
    onCancel: () -> Unit,
    onSetPlacePin: () -> Unit,
    modifier: Modifier = Modifier,
    loopsVisible: Boolean = false,
    priorFloors: List<String> = emptyList(),
    isPremium: Boolean = false,
    api: ApiService? = null,
    onNeedPremium: () -> Unit = {},
    focusLat: Double? = null,
    focusLon: Double? = null,
    onImportLoop: (GpxImportPayload) -> Unit = {},
    onOpenLayer: (Layer) -> Unit = {},
    downloadedLayerIds: Set<String> = emptySet(),
    onDownloadLayer: (Layer) -> Unit = {},
    onCalculateRoute: () -> Unit = {}
) {
    // Set by the getStyle callback. Every effect that draws on the map returns early while this is
    // null.
    var mapStyle          by remember { mutableStateOf<Style?>(null) }
    // Becomes true at coach step 3 or when a trace is saved. It disables the info button for the
    // rest of this composition.
    var coachDone         by remember { mutableStateOf(false) }
    // Lets the loop list appear even when the caller's loopsVisible is false. Nothing on this
    // screen sets it back to false.
    var tabsVisible       by remember { mutableStateOf(false) }
    var loopStartLat      by remember { mutableStateOf<Double?>(null) }
    var loopName          by remember { mutableStateOf<String?>(null) }
    var loopStartLon      by remember { mutableStateOf<Double?>(null) }
    var selectedLoop      by remember { mutableStateOf<LoopFeature?>(null) }
    var loopsLoading      by remember { mutableStateOf(false) }
    var loopError         by remember { mutableStateOf<String?>(null) }
    // Used as the fixed height of the generated-loops sheet.
    val sheetOffsetDp     = remember { mutableStateOf(240.dp) }
    // The loop generator's activity. It defaults to "trail" and is replaced by a restored or
    // pending activity.
    var loopSurface       by remember { mutableStateOf("trail") }
    var styleLoaded       by remember { mutableStateOf(false) }
    var mapReady          by remember { mutableStateOf(false) }
    var showDrawCoach     by remember { mutableStateOf(false) }
    var showPanCoach      by remember { mutableStateOf(false) }
    // Bumped by the info button. The coach step follows it, so taps 1, 2 and 3 give steps 1, 2 and
    // 3.
    var coachRequest      by remember { mutableStateOf(0) }
    var coachStep         by remember { mutableStateOf(0) }
    val context = androidx.compose.ui.platform.LocalContext.current
    // A saved trace ends the coach. Step 0 matches no branch, so both demo overlays are hidden
    // here.
    LaunchedEffect(Unit) {
        // Collects for as long as the screen stays composed. A save at any point ends the coach.
        vm.pendingTraceSaved.collect { name ->
            tabsVisible = true
            coachDone = true
            coachStep = 0
            showDrawCoach = false
            showPanCoach = false
            TopToastStore.show(context.getString(R.string.trace_saved, name))
        }
    }
    // The initial 0 is skipped, so the coach does not start on its own.
    LaunchedEffect(coachRequest) {
        if (coachRequest > 0) coachStep = coachRequest
    }
    // Coach steps: 1 = drawing demo, 2 = map pan demo, 3 = finished
    LaunchedEffect(coachStep) {
        // Step 2 swaps the demos before coachPanMap runs, so the drawing overlay is gone while the
        // camera moves. Steps above 3 cannot be reached, because the info button is disabled once
        // coachDone is set.
        when (coachStep) {
            1 -> showDrawCoach = true
            2 -> {
                showDrawCoach = false
                showPanCoach = true
                coachPanMap(vm)
            }
            3 -> {
                showPanCoach = false
                coachDone = true
            }
        }
    }
    // Keyed only on the snapped list, so loading the style on its own does not trigger the load.
    // Elevation is fetched on the next change to the trace after the style is there.
    LaunchedEffect(vm.state.snapped) {
        if (mapStyle != null) vm.loadElevation(api)
    }
    val traceWarningColor     = android.graphics.Color.parseColor("#FF8C00")
    val ctx = androidx.compose.ui.platform.LocalContext.current
    // The factory is built on every recomposition. viewModel() uses it only when the owner's store
    // does not yet hold a LoopsViewModel.
    val factory                 = ChatViewModelFactory(api ?: com.example.isomaps.network.ApiService(ctx), 6)
    val owner         = androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val loopsVm: LoopsViewModel = androidx.lifecycle.viewmodel.compose.viewModel(viewModelStoreOwner = owner, factory = factory)
    val uiState               = vm.state
    val snappedCoordinates    = uiState.snapped
    val elevationDistanceKm   = uiState.elevationDistanceKm
    // At least two distance samples are needed for a profile. A single point gives no chart.
    val hasElevationProfile   = remember(elevationDistanceKm) { elevationDistanceKm.size >= 2 }
    // Gates the chart, its toggle and the done button alike.
    val showElevation         = snappedCoordinates.isNotEmpty() && hasElevationProfile
    val density               = androidx.compose.ui.platform.LocalDensity.current.density
    var magicLine             by remember { mutableStateOf<org.maplibre.android.annotations.Polyline?>(null) }
    val pendingMoveWaypoint = remember { androidx.compose.runtime.mutableStateOf(true) }
    // The elevation panel: expanded or not, the profile point under the finger, the chart's units.
    val elevationExpanded = remember { mutableStateOf(true) }
    // Handed to the chart so that the selection survives recomposition.
    val elevationSelection = remember { mutableStateOf<Any?>(null) }
    // The settings flow starts as false until the repository emits. A null from it is also treated
    // as metric.
    val imperialUnits = remember { com.example.isomaps.components.settings.SettingsRepository(ctx) }
        .usesImperial.collectAsState(initial = false).value ?: false
    // Pen on (strokes draw) and the drawing overlay's view.
    val drawMode = remember { mutableStateOf(false) }
    // Handed to the overlay's factory lambda.
    val drawOverlayView = remember { mutableStateOf<TraceDrawingOverlayView?>(null) }

    val groupedLayers          by layerVm.groupedLayers.collectAsState()
    // Runs once per entry into the composition. The grouped layers then arrive through the
    // collected flow.
    LaunchedEffect(Unit) { layerVm.load() }
    // Restore loops generated before leaving the screen
    LaunchedEffect(Unit) {
        // Without a stored memory nothing is restored. When one exists, its origin, name and
        // activity replace the loop fields, and the list is shown.
        val memory = PendingMapNavigation.generatedLoopsMemory ?: return@LaunchedEffect
        loopsVm.restore(memory.loops, memory.selectedIndex)
        loopStartLat = memory.originLat
        loopStartLon = memory.originLng
        loopName = memory.originName
        loopSurface = memory.activity ?: "trail"
        tabsVisible = true
    }
    LaunchedEffect(Unit) {
        // Any non-empty loop list, including one that arrives through the restore above, makes the
        // list visible.
        loopsVm.loops.collect { loops ->
            if (loops.isNotEmpty()) tabsVisible = true
        }
    }
    val overlayVm: OverlayViewModel = androidx.lifecycle.viewmodel.compose.viewModel()
    var focusCentered by remember { mutableStateOf(false) }
    LaunchedEffect(mapReady, focusLat, focusLon) {
        // Runs once per entry. The effect waits for mapReady, and focusCentered stops it from
        // running again when the focus arguments change later.
        if (!mapReady || focusCentered) return@LaunchedEffect
        if (focusLat == null || focusLon == null) return@LaunchedEffect
        loopStartLat = focusLat
        loopStartLon = focusLon
        // The loop start is always taken from the focus, but the camera moves only when no trace
        // is loaded, so an existing trace keeps its view.
        if (uiState.snapped.isEmpty()) {
            vm.mapLibreMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(focusLat, focusLon)))
        }
        focusCentered = true
    }

    androidx.compose.runtime.DisposableEffect(Unit) {
        // Overlays added through OverlayViewModel are cleared when the screen leaves the
        // composition.
        onDispose { overlayVm.clearOverlays() }
    }

    val realTileLayers = remember(groupedLayers) {
        // Keeps each group's non-overlay layers and drops any group that ends up empty.
        groupedLayers.mapValues { (_, list) ->
            list.filter { !it.isOverlayLayer }
        }.filterValues { it.isNotEmpty() }
    }
    val groupedOverlayLayers = remember(groupedLayers) {
        // Overlay layers lose their grouping. The menu lists them after the tile layers.
        groupedLayers.values.flatten()
            .filter { it.isOverlayLayer }
    }
    var magicOverlayVisible by remember { mutableStateOf(false) }
    var showMenu            by remember { mutableStateOf(false) }
    var magicStart          by remember { mutableStateOf<LatLng?>(null) }
    var magicEnd            by remember { mutableStateOf<LatLng?>(null) }
    val scope = rememberCoroutineScope()
    // The menu's "Generate a loop" (pendingMagicLoopOpen) opens the magic loop sheet; while it is
    // open, a tap on the map sets the loop's start point (loops_tap_map).
    LaunchedEffect(Unit) {
        // The flag is cleared as soon as it is read, so the sheet opens only on the first entry
        // after the request.
        if (PendingMapNavigation.pendingMagicLoopOpen) { PendingMapNavigation.pendingMagicLoopOpen = false; magicOverlayVisible = true }
    }
    // The search's "magic_loop" action (PendingMapNavigation.pendingMagicLoop: start, distance, climb,
    // activity) generates its loops from that start, through the first commit's handlePendingMagicLoop.
    LaunchedEffect(Unit) {
        // The helper writes into these holders. They are copied back to the screen's state only
        // when it switches magicMode on.
        val originLat = mutableStateOf(loopStartLat)
        val originLng = mutableStateOf(loopStartLon)
        val activity = mutableStateOf(loopSurface)
        val magicMode = mutableStateOf(false)
        handlePendingMagicLoop(loopsVm, originLat, originLng, activity, magicMode)
        if (magicMode.value) {
            loopStartLat = originLat.value
            loopStartLon = originLng.value
            loopSurface = activity.value
            magicOverlayVisible = true
        }
    }
    // A saved trace to edit (the trace detail's "Edit the route": pendingEditTrace, single-shot)
    // becomes the editor's trace; saving it overwrites that trace (editingTraceId). The request
    // carries no altitudes: they are looked up as for a stroke kept as drawn.
    LaunchedEffect(Unit) {
        // Cleared right after it is read, so returning to the screen does not load the same trace
        // again.
        val edit = PendingMapNavigation.pendingEditTrace ?: return@LaunchedEffect
        PendingMapNavigation.pendingEditTrace = null
        val route = edit.coords.map { com.example.isomaps.model.LatLng(it.latitude, it.longitude) }
        // The elevation lookup runs on the IO dispatcher. Any point without an elevation is given
        // 0.0.
        val elevations = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { vm.fetchElevations(route) }
        // Each point becomes a [longitude, latitude, elevation] list in that order. The edit id
        // and name are written into the state only after ingest.
        vm.ingest(route.mapIndexed { i, p -> listOf(p.longitude, p.latitude, elevations.getOrNull(i) ?: 0.0) }, true)
        vm.state = vm.state.copy(editingTraceId = edit.id, editingTraceName = edit.name)
    }
    // The routing mode selector's states: the picked mode (the profile strokes are snapped with)
    // and its menu.
    val selectedMode = remember { mutableStateOf(vm.state.profile) }
    val modeMenuExpanded = remember { mutableStateOf(false) }
    // Keyed on the overlay flag. Closing the sheet disposes the effect and removes the listener,
    // and reopening it adds a fresh one.
    androidx.compose.runtime.DisposableEffect(mapView, magicOverlayVisible) {
        var map: org.maplibre.android.maps.MapLibreMap? = null
        val pickStart = org.maplibre.android.maps.MapLibreMap.OnMapClickListener { point ->
            loopStartLat = point.latitude; loopStartLon = point.longitude
            // Returning true consumes the tap, so other map click listeners do not see it while
            // the sheet is open.
            loopsVm.reverseGeocode(point.latitude, point.longitude); true
        }
        // The map arrives asynchronously. map is filled in only inside the callback, so onDispose
        // removes the listener only after it has been added.
        if (magicOverlayVisible) mapView.getMapAsync { map = it; it.addOnMapClickListener(pickStart) }
        onDispose { map?.removeOnMapClickListener(pickStart) }
    }

    // The view model reports a failed stroke in errorMessage (and clears it there, clearError).
    val error = uiState.errorMessage
    val messageContext = LocalContext.current
    // This error stays as a dialog until the user dismisses it. The other error keys are handled
    // as toasts below.
    if (error == "trace_too_long") {
        AlertDialog(
            onDismissRequest = { vm.clearError() },
            confirmButton = {
                TextButton(onClick = { vm.clearError() }) {
                    // Both the confirm button and the dismissal clear the error, which removes the
                    // dialog on the next recomposition.
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = { Text(stringResource(R.string.trace_too_long_title)) },
            text = { Text(stringResource(R.string.trace_too_long_message, uiState.traceMaxKm)) }
        )
    }
    // The strings are resolved here in the composable, because the effect below cannot call
    // stringResource.
    val snapFailedMessage = stringResource(R.string.trace_snap_failed)
    val tooShortMessage = stringResource(R.string.trace_too_short)
    LaunchedEffect(error) {
        val message = when (error) {
            // Any key other than "trace_too_short" falls back to the snap-failed message. The
            // error is cleared after each toast so the same key can show again.
            null, "trace_too_long" -> return@LaunchedEffect
            "trace_too_short" -> tooShortMessage
            else -> snapFailedMessage
        }
        Toast.makeText(messageContext, message, Toast.LENGTH_SHORT).show()
        vm.clearError()
    }

    var showQuitConfirm by remember { mutableStateOf(false) }
    // Confirming clears the view model's trace before onCancel, so a later entry starts empty.
    if (showQuitConfirm) {
        AlertDialog(
            onDismissRequest = { showQuitConfirm = false },
            confirmButton = {
                TextButton(onClick = {
                    showQuitConfirm = false
                    vm.clear()
                    onCancel()
                }) {
                    // Confirm label.
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { showQuitConfirm = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.trace_quit_title)) },
            text = { Text(stringResource(R.string.trace_quit_message)) }
        )
    }
    // Leaving with an unsaved trace asks for confirmation first
    val onBack: () -> Unit = {
        if (vm.state.snapped.isNotEmpty()) showQuitConfirm = true else onCancel()
    }

    // Stores the MapLibreMap in the view model, which coachPanMap and the focus effect rely on.
    // The style callback sets mapStyle, and that unblocks the drawing effects.
    DisposableEffect(mapView, accessToken) {
        mapView.getMapAsync { map ->
            vm.mapLibreMap = map
            map.getStyle { style ->
                mapStyle = style
                styleLoaded = true
                mapReady = true
            }
        }
        // Only mapReady is reset on dispose. mapStyle keeps its last value.
        onDispose { mapReady = false }
    }
    LaunchedEffect(snappedCoordinates, mapStyle) {
        val style = mapStyle ?: return@LaunchedEffect
        // Redraws whenever the snapped points change or a new style arrives.
        vm.drawTrace(style, snappedCoordinates, traceWarningColor)
    }
    LaunchedEffect(elevationDistanceKm, snappedCoordinates) {
        // Runs when either series changes, so the chart matches the trace it belongs to.
        vm.updateElevationChart(snappedCoordinates, uiState.elevationDistanceKm)
    }
    LaunchedEffect(uiState.editWaypoints, uiState.showEditHandles, mapStyle) {
        val style = mapStyle ?: return@LaunchedEffect
        // Handles are drawn, or hidden, according to showEditHandles whenever the waypoints or the
        // style change.
        vm.drawEditHandles(style, uiState.editWaypoints, uiState.showEditHandles)
    }
    var editCameraFitted by remember { mutableStateOf(false) }
    // The size key lets this run again until a trace being edited has both points and a style.
    // editCameraFitted then stops any further fitting, so later edits keep the user's camera.
    LaunchedEffect(uiState.editingTraceId, mapStyle, snappedCoordinates.size) {
        if (!editCameraFitted && uiState.editingTraceId != null && mapStyle != null && snappedCoordinates.isNotEmpty()) {
            vm.fitCameraToTrace()
            editCameraFitted = true
        }
    }
    val pointDeletedMessage = stringResource(R.string.trace_point_deleted)
    val magnetOnMessage = stringResource(R.string.trace_magnet_on)
    val magnetOffMessage = stringResource(R.string.trace_magnet_off)
    // An unknown or null toast key shows nothing and is left in the state. A known key shows once
    // and is then cleared.
    LaunchedEffect(uiState.toast) {
        val message = when (uiState.toast) {
            "trace_point_deleted" -> pointDeletedMessage
            "trace_magnet_on" -> magnetOnMessage
            "trace_magnet_off" -> magnetOffMessage
            else -> return@LaunchedEffect
        }
        Toast.makeText(messageContext, message, Toast.LENGTH_SHORT).show()
        vm.clearToast()
    }

    // Tapping the menu button toggles the layer list under the action bar.
    Scaffold(
        topBar = {
            ThinTopBar(onBack = onBack, onMenu = { showMenu = !showMenu })
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        fun dismissMagicOverlay() {
            // Resets the sheet, the picked loop and the loop error, clears through Analytics on
            // the current style, and empties loopsVm. After this, loops is empty and the list
            // sheet hides.
            magicOverlayVisible = false
            magicStart = null
            magicEnd = null
            magicLine = null
            selectedLoop = null
            loopError = null
            mapStyle?.let { Analytics.clearAll(it) }
            loopsVm.clear()
        }

        // Elevations are spread evenly over the loop's points
        fun loopToPayload(feature: LoopFeature): GpxImportPayload {
            // Each coordinate is mapped to a profile entry by its index, so a profile of any
            // length spreads over the line.
            val elevationProfile = feature.properties.elevationProfile
            val size = feature.geometry.coordinates.size
            val coords = feature.geometry.coordinates.mapIndexed { index, point ->
                val elevation = if (elevationProfile.isNotEmpty()) {
                    // Worked example: 5 points and 3 profile values give positions 0, 0.5, 1, 1.5
                    // and 2, which toInt turns into entries 0, 0, 1, 1 and 2. The max with 1 keeps
                    // a single-point loop from dividing by zero.
                    val position = index.toDouble() * (elevationProfile.size - 1) / maxOf(size - 1, 1)
                    elevationProfile[position.toInt().coerceIn(0, elevationProfile.size - 1)]
                } else {
                    null
                }
                // Each point is read with index 1 first and index 0 second, the reverse of the
                // lon-first lists handed to vm.ingest in this file.
                GpxCoord(point[1].toDouble(), point[0].toDouble(), elevation, null)
            }
            // A loop with no picked origin name gets the generic loops title.
            val name = loopName ?: context.getString(R.string.loops_title)
            return GpxImportPayload(name, coords, feature.properties.repartitionSurface)
        }

        fun storeLoopsMemory() {
            // Reads the list before dismissMagicOverlay clears it, which is why the click handler
            // calls this first. An empty list leaves any earlier memory in place.
            val loops = loopsVm.loops.value
            if (loops.isNotEmpty()) {
                PendingMapNavigation.generatedLoopsMemory = GeneratedLoopsMemory(
                    loops,
                    loopsVm.selectedIndex.value,
                    loopStartLat,
                    loopStartLon,
                    loopName,
                    loopSurface
                )
            }
        }

        Box(
            modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // The MapView is created by the caller and reused, so this factory only adds it to the
            // layout.
            AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())

            // The drawing overlay (the editor body's edit overlay): while the pen is on, or while
            // waypoint handles are shown, strokes and waypoint drags on it go to the view model.
            if (drawMode.value || (uiState.showEditHandles && uiState.editWaypoints.isNotEmpty())) {
                // The factory runs when the overlay enters the composition. The update block runs
                // on each recomposition and keeps the view's pen in step with drawMode.
                AndroidView(
                    factory = { TraceGpxScreenLambda19(density, drawMode, vm, drawOverlayView)(it) as TraceDrawingOverlayView },
                    modifier = Modifier.matchParentSize().zIndex(1f),
                    update = { it.penActive = drawMode.value }
                )
            }

            // Drawn above the map and the drawing overlay while coach step 1 is active.
            if (showDrawCoach) {
                DrawCoachOverlay()
            }

            // Action bar, followed by the optional layer menu.
            Column(Modifier.align(Alignment.TopCenter)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The pen: a tap starts a stroke on the drawing overlay, a second tap stops it.
                    ActionBarSlot(onClick = TraceGpxToggle(vm, drawMode, 2)) {
                        // The icon shows the state the pen is in now.
                        Icon(
                            if (drawMode.value) Icons.Outlined.Gesture else Icons.Outlined.Edit,
                            contentDescription = stringResource(R.string.draw),
                            modifier = Modifier.size(20.dp)
                        )
                    }
                    // The editor body's magnet (snap strokes to trails, or keep them as drawn),
                    // undo and redo slots (TraceGpxScreenLambda22).
                    val slotTint = MaterialTheme.colorScheme.onSurface
                    ActionBarVDivider()
                    // The magnet icon is drawn from the magnetEnabled flag in the state, and the
                    // same slotTint is used for all slots.
                    ActionBarSlot(onClick = TraceGpxCommand(vm, 5)) {
                        MapScreenLambda213(2, slotTint, uiState.magnetEnabled)()
                    }
                    // Edit handles (waypoints to drag, or to delete with a long press), enabled
                    // only when there are points.
                    val hasPoints = snappedCoordinates.isNotEmpty()
                    ActionBarVDivider()
                    // With no points there is nothing to show handles for, so the slot is
                    // disabled.
                    ActionBarSlot(onClick = TraceGpxCommand(vm, 6), enabled = hasPoints) {
                        ChatVoiceUiLambda4(uiState.showEditHandles, hasPoints, slotTint)()
                    }
                    ActionBarVDivider()
                    // The undo and redo slots use the view model's canUndo and canRedo flags both
                    // for enabling and for the icon's look.
                    ActionBarSlot(onClick = TraceGpxCommand(vm, 7), enabled = uiState.canUndo) {
                        MapScreenLambda213(3, slotTint, uiState.canUndo)()
                    }
                    ActionBarVDivider()
                    ActionBarSlot(onClick = TraceGpxCommand(vm, 8), enabled = uiState.canRedo) {
                        MapScreenLambda213(4, slotTint, uiState.canRedo)()
                    }
                    ActionBarVDivider()
                    ActionBarSlot(onClick = onImportGpx) {
                        Icon(Icons.Default.Add, contentDescription = null)
                    }
                    ActionBarVDivider()
                    // Enabled only when an elevation profile exists. Users who are not premium get
                    // onNeedPremium instead of the route action.
                    ActionBarSlot(
                        onClick = { if (isPremium) onCalculateRoute() else onNeedPremium() },
                        enabled = showElevation
                    ) {
                        Icon(Icons.Default.Check, contentDescription = null)
                    }
                    ActionBarVDivider()
                    // Each tap moves the coach forward by one step.
                    ActionBarSlot(onClick = { coachRequest += 1 }, enabled = !coachDone) {
                        Icon(Icons.Default.Info, contentDescription = null)
                    }
                }
                ActionBarDivider()
                // Every listed layer opens when its id is among the downloaded ids and is
                // downloaded otherwise. A null name shows as an empty label.
                if (showMenu) {
                    (realTileLayers.values.flatten() + groupedOverlayLayers).forEach { layer ->
                        PostSaveAction(
                            icon = { Icon(Icons.Default.Menu, contentDescription = null) },
                            label = layer.name ?: "",
                            onClick = {
                                if (layer.id in downloadedLayerIds) onOpenLayer(layer) else onDownloadLayer(layer)
                            }
                        )
                    }
                }
            }

            // The editor body's bottom stack (TraceGpxScreenLambda1): the elevation panel
            // (TraceGpxScreenLambda23 around TraceGpxScreenKtExternalSyntheticLambda70) animates in
            // while a profile exists and is expanded; the toggle below it shows whenever a profile
            // exists (TracesScreenKtExternalSyntheticLambda1 kinds 23 and 26).
            Column(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The routing mode selector, in a 16 dp panel at the top of the stack, hidden while the
                // magic loop sheet takes the bottom of the screen. Its modes are the account's route
                // generation activities that the graph hands in ([priorFloors]).
                if (!magicOverlayVisible) {
                    // The panel colours follow the system theme, not MaterialTheme, and the mode
                    // selector's content colour is picked the same way.
                    val darkTheme = androidx.compose.foundation.isSystemInDarkTheme()
                    val panelColor = if (darkTheme) Color(0xFF1C1C1E).copy(alpha = 0.8f) else Color.White.copy(alpha = 0.95f)
                    Surface(shape = RoundedCornerShape(16.dp), color = panelColor, shadowElevation = 3.dp) {
                        TraceGpxScreenKtExternalSyntheticLambda22(
                            vm, priorFloors, selectedMode, drawMode, if (darkTheme) Color.White else Color.Black, modeMenuExpanded
                        )()
                    }
                }
                // Whole dp: a quarter of the screen; the chart takes that minus 80 dp, at least 100 dp.
                val quarterScreenHeight = (androidx.compose.ui.platform.LocalConfiguration.current.screenHeightDp / 4).toFloat()
                // Worked example: a screen 800 dp high gives a quarter of 200 and a chart of 120
                // dp. At 600 dp, 150 − 80 = 70, which is raised to 100. The Surface caps the panel
                // at the quarter height.
                val panelHeight = (quarterScreenHeight - 80f).coerceAtLeast(100f)
                // The panel needs both a profile and the expanded flag. Collapsing it hides only
                // the panel and leaves the toggle below.
                androidx.compose.animation.AnimatedVisibility(showElevation && elevationExpanded.value) {
                    Surface(
                        Modifier.fillMaxWidth().heightIn(max = quarterScreenHeight.dp),
                        shape = RoundedCornerShape(16.dp),
                        color = MaterialTheme.colorScheme.surface,
                        tonalElevation = 2.dp,
                        shadowElevation = 4.dp
                    ) {
                        TraceGpxScreenKtExternalSyntheticLambda70(uiState, imperialUnits, panelHeight, vm, elevationSelection)()
                    }
                }
                if (showElevation) {
                    Surface(
                        shape = androidx.compose.foundation.shape.CircleShape,
                        color = MaterialTheme.colorScheme.surface,
                        tonalElevation = 2.dp,
                        shadowElevation = 2.dp
                    ) {
                        // The arrow and its description show the action a tap will take: collapse
                        // while expanded, expand while collapsed.
                        IconButton(onClick = { elevationExpanded.value = !elevationExpanded.value }, modifier = Modifier.size(32.dp)) {
                            Icon(
                                if (elevationExpanded.value) Icons.Default.ExpandMore else Icons.Default.ExpandLess,
                                contentDescription = stringResource(
                                    if (elevationExpanded.value) R.string.hide_elevation_panel else R.string.show_elevation_panel
                                )
                            )
                        }
                    }
                }
            }

            // The list sheet and the magic sheet read the same loops value, so only one of them
            // shows at a time.
            val loops by loopsVm.loops.collectAsState()
            // Either the screen's own tabsVisible flag or the caller's loopsVisible argument can
            // reveal the list, but only when loops exist.
            if ((tabsVisible || loopsVisible) && loops.isNotEmpty()) {
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(sheetOffsetDp.value),
                    color = MaterialTheme.colorScheme.surface
                ) {
                    Column(Modifier.padding(16.dp)) {
                        // Labels are numbered from 1. The picked loop's memory is saved, the loop
                        // is imported, and then the sheet is dismissed, in that order.
                        loops.forEachIndexed { index, feature ->
                            PostSaveAction(
                                icon = { Icon(Icons.Default.Check, contentDescription = null) },
                                label = "${loopName ?: stringResource(R.string.loops_title)} ${index + 1}",
                                onClick = {
                                    storeLoopsMemory()
                                    onImportLoop(loopToPayload(feature))
                                    dismissMagicOverlay()
                                }
                            )
                        }
                    }
                }
            }
            // The magic loop sheet (start point, activity, distance and climb ranges) while no loop
            // is generated yet; the loops it gets are listed above.
            if (magicOverlayVisible && loops.isEmpty() && api != null) {
                // zIndex 10 puts the sheet above the drawing overlay at zIndex 1. The sheet gets
                // the current start point and the reverse-geocoded origin name, or an empty name.
                Box(Modifier.align(Alignment.BottomCenter).zIndex(10f)) {
                    com.example.isomaps.components.MagicLoopSheet(
                        loopsVm, loopStartLat, loopStartLon, loopsVm.originName.collectAsState().value ?: "", null, null,
                        false, false, {}, { loopStartLat = null; loopStartLon = null }, {}, emptyList(),
                        { dismissMagicOverlay() }, { _, _ -> }, {}, true, isPremium, api, {}, {}, {}
                    )
                }
            }
        }
    }
}

/**
 * The route editor as the navigation graph calls it (MainNavigationLambda59): the same screen,
 * with the graph's callbacks for a saved trace ([onTraceSaved], [onOpenTrace]), the connected
 * watch services and the traces list. The editor's done button (its check slot, premium) opens
 * the save sheet over the drawn trace, as the editor body does (TraceGpxScreenLambda1): fewer
 * than two points give an alert instead; a saved trace is reported to the editor by name
 * (vm.pendingTraceSaved). [onTraceSaved], [onOpenTrace], [onSelectHike] and [onOpenTraces] belong
 * to the editor body's post-save dialog, which is not built (TraceSavedHandler).
 */
@Composable
fun TraceGpxScreen(
    mapView: MapView,
    vm: TraceGpxViewModelAndroid,
    layerVm: LayerViewModel,
    accessToken: String,
    onImportGpx: () -> Unit,
    onCancel: () -> Unit,
    onSetPlacePin: () -> Unit,
    modifier: Modifier,
    loopsVisible: Boolean,
    priorFloors: List<String>,
    isPremium: Boolean,
    api: ApiService?,
    onNeedPremium: () -> Unit,
    focusLat: Double?,
    focusLon: Double?,
    onTraceSaved: (com.example.isomaps.model.Hike) -> Unit,
    onOpenTrace: (Int) -> Unit,
    connectedProviders: Set<String>,
    onSelectHike: (com.example.isomaps.model.Hike) -> Unit,
    onOpenTraces: () -> Unit,
) {
    // The save sheet's visibility is local to this wrapper, so it resets whenever the wrapper
    // leaves the composition.
    var showSaveSheet by remember { mutableStateOf(false) }
    // The named onImportLoop and onCalculateRoute arguments exist only on the first overload, so
    // this call resolves to it and not back to this wrapper.
    TraceGpxScreen(
        mapView, vm, layerVm, accessToken, onImportGpx, onCancel, onSetPlacePin, modifier, loopsVisible,
        priorFloors, isPremium, api, onNeedPremium, focusLat, focusLon,
        // A picked loop becomes the editor's trace (lon, lat, elevation), to be saved with its done button.
        onImportLoop = { loop -> vm.ingest(loop.coords.map { listOf(it.lon, it.lat, it.ele ?: 0.0) }, true) },
        onCalculateRoute = { showSaveSheet = true },
    )
    // While api is null nothing is shown, even though the flag may already be true.
    if (showSaveSheet && api != null) {
        val state = vm.state
        val points = state.snapped
        // Fewer than two snapped points cannot make a trace, so an alert takes the sheet's place
        // and closes on OK or dismissal.
        if (points.size < 2) {
            AlertDialog(
                onDismissRequest = { showSaveSheet = false },
                confirmButton = {
                    TextButton(onClick = { showSaveSheet = false }) { Text(stringResource(android.R.string.ok)) }
                },
                text = { Text(stringResource(R.string.save_trace_not_enough_points)) }
            )
        } else {
            // The sheet gets the snapped points and their totals. When a saved trace is being
            // edited, its id and name are passed too, so saving overwrites that trace.
            SaveTraceSheetContent(
                api, points, state.totalDistanceKm, state.totalElevation, { showSaveSheet = false },
                { _, name ->
                    showSaveSheet = false
                    // The name argument is cast to String, so any other type here would throw
                    // ClassCastException. The view model's pendingTraceSaved then tells the editor
                    // about the saved name.
                    vm.onTraceSaved(name as String)
                },
                { showSaveSheet = false }, state.editingTraceId, state.editingTraceName,
            )()
        }
    }
}

// Nudges the camera sideways, then back, to show that the map can be panned
private fun coachPanMap(vm: TraceGpxViewModelAndroid) {
    // With no map yet, or no camera target, the nudge is skipped.
    val map = vm.mapLibreMap ?: return
    val projection = map.projection
    val target = map.cameraPosition.target ?: return
    val point = projection.toScreenLocation(target)
    // Converts the target to screen pixels, moves it 160 px to the right, and converts back, so
    // the nudge is the same on screen at any zoom.
    val shifted = projection.fromScreenLocation(PointF(point.x + 160f, point.y))
    map.animateCamera(CameraUpdateFactory.newLatLng(shifted), 900)
    // The 1100 ms delay is longer than the 900 ms move, so the return animation starts only after
    // the first one has finished. It goes back to the target captured before the nudge.
    Handler(Looper.getMainLooper()).postDelayed(
        { map.animateCamera(CameraUpdateFactory.newLatLng(target), 900) },
        1100L
    )
}
