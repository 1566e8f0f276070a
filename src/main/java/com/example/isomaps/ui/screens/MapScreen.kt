package com.example.isomaps.ui.screens

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.currentComposer
import com.example.isomaps.util.basemapCandidate
import com.example.isomaps.util.forThisDevice
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.geometryPoints
import com.example.isomaps.manager.WeatherLayerManager
import com.example.isomaps.components.WeatherTimeline
import com.example.isomaps.manager.ImageTimelineRenderer
import com.example.isomaps.manager.TileTimelineRenderer
import com.example.isomaps.manager.TimelineManager
import com.example.isomaps.manager.ZoomVariantCameraIdleListener
import com.example.isomaps.manager.ZoomVariantCameraMoveListener
import com.example.isomaps.model.Layer
import java.time.LocalDateTime
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.OemBatteryGuard
import com.example.isomaps.components.UnifiedLayerSheet
import com.example.isomaps.util.saveLastStyleUrl
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.example.isomaps.viewmodel.OverlayViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.example.isomaps.viewmodel.TrackingViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.android.gms.location.LocationServices
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.location.modes.CameraMode
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.light.Position

/** The same state seen as MutableState<Any?>, the type the merged click and icon classes take. */
@Suppress("UNCHECKED_CAST")
private fun <T> MutableState<T>.untyped(): MutableState<Any?> = this as MutableState<Any?>

/** Reads the camera that MapScreenLambda239 saves in "camera_prefs"; null until one was saved. */
fun loadSavedCameraPosition(context: Context): CameraPosition? {
    val prefs = context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
    if (!prefs.contains("lat") || !prefs.contains("lon")) return null
    return CameraPosition.Builder()
        .target(LatLng(prefs.getFloat("lat", 0f).toDouble(), prefs.getFloat("lon", 0f).toDouble()))
        .zoom(prefs.getFloat("zoom", 10f).toDouble())
        .tilt(prefs.getFloat("tilt", 0f).toDouble())
        .bearing(prefs.getFloat("bearing", 0f).toDouble())
        .build()
}

/**
 * MapLibre Android 11.8 has no projection setter: the globe comes from the style JSON's
 * "projection" entry, so this only checks that the loaded style declares one.
 */
fun Style.isomapsSetGlobeProjection(): Boolean = runCatching { json.contains("\"projection\"") }.getOrDefault(false)

/**
 * Lights the 3D terrain and extrusions from the sun's position at the camera target now: the
 * light's azimuth follows the sun and its polar angle is the sun's zenith angle (capped at 85°
 * so the relief stays readable at night).
 */
fun MapLibreMap.isomapsSetSunLighting() {
    val light = style?.light ?: return
    val target = cameraPosition.target ?: return
    val now = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    val day = now.get(Calendar.DAY_OF_YEAR)
    val hours = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0
    val decl = -23.44 * cos(2 * PI / 365 * (day + 10)) * PI / 180
    val hourAngle = ((hours + target.longitude / 15.0) - 12.0) * 15.0 * PI / 180
    val lat = target.latitude * PI / 180
    val sinAlt = sin(lat) * sin(decl) + cos(lat) * cos(decl) * cos(hourAngle)
    val alt = asin(sinAlt.coerceIn(-1.0, 1.0))
    var az = acos(((sin(decl) - sin(alt) * sin(lat)) / (cos(alt) * cos(lat))).coerceIn(-1.0, 1.0)) * 180 / PI
    if (hourAngle > 0) az = 360 - az
    val zenith = (90.0 - alt * 180 / PI).coerceIn(0.0, 85.0)
    light.anchor = "map"
    light.position = Position(1.15f, az.toFloat(), zenith.toFloat())
    light.intensity = (0.2 + 0.3 * sinAlt.coerceAtLeast(0.0)).toFloat()
}

/** Scale bar: the longest round distance that fits in about 100 dp at this latitude and zoom. */
@Composable
fun MapScaleBar(latitude: Double, zoom: Double, usesImperial: Boolean, visible: Boolean, modifier: Modifier = Modifier) {
    if (!visible) return
    val metersPerDp = 40075016.686 * cos(Math.toRadians(latitude)) / (512.0 * 2.0.pow(zoom))
    val unit = if (usesImperial) 0.3048 else 1.0
    val maxUnits = 100 * metersPerDp / unit
    val steps = listOf(1.0, 2.0, 5.0)
    var best = 1.0
    var p = 1.0
    while (p <= maxUnits) { for (s in steps) if (s * p <= maxUnits) best = s * p; p *= 10 }
    val label = if (usesImperial) {
        if (best >= 5280) "%.1f mi".format(best / 5280) else "${best.toInt()} ft"
    } else {
        if (best >= 1000) "${(best / 1000).let { if (it % 1.0 == 0.0) it.toInt().toString() else it.toString() }} km" else "${best.toInt()} m"
    }
    val widthDp = (best / (metersPerDp / unit)).toFloat()
    Column(modifier) {
        Text(label, Modifier.background(Color(0x66000000), RoundedCornerShape(3.dp)).padding(horizontal = 4.dp, vertical = 1.dp),
            color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        Box(Modifier.padding(top = 2.dp).width(widthDp.dp).height(8.dp)) {
            Box(Modifier.align(Alignment.BottomStart).width(widthDp.dp).height(2.dp).background(Color.White))
            Box(Modifier.align(Alignment.BottomStart).width(2.dp).height(8.dp).background(Color.White))
            Box(Modifier.align(Alignment.BottomEnd).width(2.dp).height(8.dp).background(Color.White))
        }
    }
}

// The search marker shown and its map: the map (AppNavigation's MapView) outlives the screen's composition.
private var searchMarkerShown: Pair<MapLibreMap, org.maplibre.android.annotations.Marker>? = null

/**
 * Home tab: the MapLibre map with its style, globe / sun lighting, 3D terrain, saved
 * camera, location puck, compass, scale bar, icon strip and overflow menu. The named parameters
 * are those of AppNavigation; the later ones (navController … onNavigate) those of the main graph.
 */
@OptIn(ExperimentalPermissionsApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun MapScreen(
    mapView: MapView,
    trackingViewModel: TrackingViewModel,
    layerViewModel: LayerViewModel,
    sharedHikeViewModel: SharedHikeViewModel,
    usesImperial: Boolean = false,
    usesFahrenheit: Boolean = false,
    hasLocationPermission: Boolean = false,
    showQrScanner: Boolean = false,
    onShowQrScanner: (Boolean) -> Unit = {},
    onFullscreenChange: (Boolean) -> Unit = {},
    onRequestStopTracking: () -> Unit = {},
    onShowBatteryGuidance: (OemBatteryGuard.Guidance?) -> Unit = {},
    onOpenLiveTracking: (List<EmergencyContact>) -> Unit = {},
    onOpenSearch: (() -> Unit)? = null,
    onShowFlyover: (String) -> Unit = {},
    onOpenPaywall: (String) -> Unit = {},
    modifier: Modifier = Modifier,
    navController: NavHostController? = null,
    profileViewModel: ProfileViewModel = viewModel(),
    guestMode: Boolean = false,
    onLogin: () -> Unit = {},
    showBack: Boolean = false,
    onBack: () -> Unit = {},
    onNavigate: (String) -> Unit = { route -> navController?.navigate(route) },
    hideStandaloneFab: Boolean = false,
    onFabAction: ((MapFabAction) -> Unit)? = null,
    notificationCount: Int = 0,
    onOpenNotifications: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val api = remember { ApiService(context) }
    val traceVm: TraceGpxViewModelAndroid = viewModel { TraceGpxViewModelAndroid(api.traceService, api.elevationApi) }
    val weatherManager = remember { WeatherLayerManager(api, context) }
    val locationClient = remember { LocationServices.getFusedLocationProviderClient(context) }
    val permission = rememberPermissionState(Manifest.permission.ACCESS_FINE_LOCATION)
    val user by profileViewModel.user.collectAsState()
    val canUsePremium = user?.is_premium == true
    val uiState by trackingViewModel.uiState.collectAsState()
    val trackColorHex by trackingViewModel.trackColorHex.collectAsState()
    val trackColor = remember { derivedStateOf { trackColorHex ?: "#FF0000" } }
    val layers = layerViewModel.layers.collectAsState()
    val groupedLayers = layerViewModel.groupedLayers.collectAsState()
    val referenceTrace by sharedHikeViewModel.referenceTrace.collectAsState()
    // Resolved as the first commit's Home composable does (MainNavigationLambda50): a followed activity has points.
    val refPoints: List<HikePoint> = remember(referenceTrace) { referenceTrace?.run { points ?: tracking_points ?: geometryPoints() } ?: emptyList() }

    // Map state shared by the ready callback, the style-loaded listener and the effects.
    val selectedStyleUrl = remember { mutableStateOf<String?>(null) }
    val mapState = remember { mutableStateOf<MapLibreMap?>(null) }
    val appliedStyle = remember { mutableStateOf<String?>(null) }
    val viewIdState = remember { mutableStateOf(-1) }
    val replacing = remember { mutableStateOf(false) }
    val rendered = remember { mutableStateOf(false) }
    val snapshot = remember { mutableStateOf<Bitmap?>(null) }
    val reloadCounter = remember { mutableStateOf(0) }
    val pendingLocation = remember { mutableStateOf<Pair<Double, Double>?>(null) }
    val styleLoading = remember { mutableStateOf(false) }
    val contourStep = remember { mutableStateOf<Int?>(null) }
    val contourPresent = remember { mutableStateOf(false) }
    val styleLoadCount = remember { mutableStateOf(0) }
    val cameraMode = remember { mutableStateOf(CameraMode.NONE) }
    val gpx = remember { mutableStateOf<List<LatLng>?>(null) }
    val styleState = remember { mutableStateOf<Style?>(null) }
    val navDone = remember { mutableStateOf<Any?>(false) }
    val is3D = remember { mutableStateOf(false) }
    val mapGeneration = remember { mutableStateOf(0) }
    val wideView = remember { mutableStateOf(false) }
    val slugAllowed = remember { mutableStateOf(true) }
    // The scale bar's inputs, fed by MapScreenScaleEffect's camera move listener.
    val scaleLatitude = remember { mutableStateOf(0.0) }
    val scaleZoom = remember { mutableStateOf(10.0) }
    val scaleShowTick = remember { mutableStateOf(false) }
    var fullscreen by remember { mutableStateOf(false) }

    // The layer catalogue (from the backend, else its cache) that the style is picked from.
    LaunchedEffect(layerViewModel) { LayerFetchEffect(layerViewModel) }
    MapStyleEffect(refPoints, false, uiState.isTracking, context, canUsePremium, selectedStyleUrl, layers, groupedLayers)
    // 3D terrain only on the base maps that allow it, from the selected style's slug (MapScreen10Lambda1 0).
    LaunchedEffect(selectedStyleUrl.value, groupedLayers.value) {
        MapScreen10Lambda1(mutableStateOf<Any?>(groupedLayers.value), selectedStyleUrl.untyped(), slugAllowed.untyped(), 0).invoke(this)
    }
    // The map view (AppNavigation's, kept across tabs) follows the activity while this screen shows,
    // and stops when it goes: home's entry may be the single-top copy that stays CREATED (see
    // `resumed` below), and would leave the map stopped.
    val activityLifecycle = (context as? androidx.lifecycle.LifecycleOwner)?.lifecycle ?: lifecycle
    DisposableEffect(mapView, activityLifecycle) {
        val follow = MapLifecycleEffect(mapView, activityLifecycle, 0).invoke(this)
        onDispose { follow.dispose(); mapView.onPause(); mapView.onStop() }
    }
    // The layer catalogue is refreshed when the screen resumes and it has gone stale
    DisposableEffect(lifecycle, layerViewModel) {
        val layersOnResume = MapScreenLambda141(layerViewModel, 0)
        lifecycle.addObserver(layersOnResume)
        onDispose { lifecycle.removeObserver(layersOnResume) }
    }

    // Each style choice asks the view for its map; the ready callback loads the style once.
    LaunchedEffect(selectedStyleUrl.value) {
        val url = selectedStyleUrl.value ?: return@LaunchedEffect
        mapView.getMapAsync(
            MapScreenMapReadyCallback(
                System.identityHashCode(mapView), url, context, traceVm, url, viewIdState, mapState, appliedStyle,
                replacing, rendered, snapshot, reloadCounter, pendingLocation, mapView, styleLoading, refPoints,
                locationClient, permission, uiState.isTracking, uiState.trackingPoints, weatherManager, contourStep,
                contourPresent, styleLoadCount, cameraMode, gpx, Color(0xFF116CA9).toArgb(), trackColor, styleState,
            )
        )
    }
    // Once per map: follow the camera for the scale bar, save it when idle, and
    // install the 3D terrain / globe-dot watcher.
    LaunchedEffect(mapState.value) {
        val map = mapState.value ?: return@LaunchedEffect
        MapScreenScaleEffect(mapState, scaleZoom, scaleLatitude, scaleShowTick, 0).invoke(this)
        map.addOnCameraIdleListener(MapScreenLambda239(context, navDone, map))
        mapScreenEffect(mapState, is3D, appliedStyle, mapGeneration, canUsePremium, context, wideView, slugAllowed)
    }
    // While the camera is tilted, gestures pivot around the view centre (MapCameraIdleListener).
    DisposableEffect(mapState.value) { MapScreenLambda13(0, mapState.untyped()).invoke(this) as androidx.compose.runtime.DisposableEffectResult }
    // When the first style has loaded: run a pending navigation or restore the saved camera;
    // saving starts after that (navDone).
    LaunchedEffect(styleState.value != null) {
        val map = mapState.value ?: return@LaunchedEffect
        if (styleState.value == null) return@LaunchedEffect
        mapView.post(MapScreenLambda238(PendingMapNavigation.consume(), map, false, refPoints, false, context, navDone))
    }

    // Overflow menu and icon strip state (MapScreenLambda114 / MapScreenLambda21 write them).
    val menuOpen = remember { mutableStateOf<Any?>(false) }
    val premiumFeature = remember { mutableStateOf<Any?>("") }
    val showPremium = remember { mutableStateOf<Any?>(false) }
    val selectingArea = remember { mutableStateOf<Any?>(false) }
    val areaQuery = remember { mutableStateOf<Any?>("") }
    val areaCenter = remember { mutableStateOf<Any?>(LatLng(45.0, 9.0)) }
    val showMyTraces = remember { mutableStateOf<Any?>(false) }
    val clearRoute = remember { mutableStateOf<Any?>(false) }
    val mapAny = mapState.untyped()
    val cameraModeAny = cameraMode.untyped()
    val is3DAny = is3D.untyped()
    val emergencyNumber by rememberEmergencyNumber(context, uiState.trackingPoints.lastOrNull()?.lat, uiState.trackingPoints.lastOrNull()?.lng)
    val gpxLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) PendingMapNavigation.pendingGpxUri = uri
    }
    val mediaLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    LaunchedEffect(showPremium.value) {
        if (showPremium.value == true) { onOpenPaywall(premiumFeature.value as String); showPremium.value = false }
    }
    LaunchedEffect(selectingArea.value) {
        if (selectingArea.value == true) { PendingMapNavigation.requestOfflineMode(); selectingArea.value = false }
    }
    // Requests are taken only once this screen is resumed: a deep link navigates home again, and
    // the screen it replaces would take the request with it.
    val lifecycleState by lifecycle.currentStateFlow.collectAsState()
    // Navigation 2.9.0 gives the copy of home's entry that a single-top navigate to home makes (a
    // search command, a return from another tab) the host state its entry was created with
    // (CREATED), and its lifecycle stays there until the activity's next pause and resume: the
    // screen whose entry is its controller's current one, in a resumed activity, counts as resumed.
    val entryId = (LocalLifecycleOwner.current as? androidx.navigation.NavBackStackEntry)?.id
    val currentEntry by (navController?.currentBackStackEntryFlow ?: kotlinx.coroutines.flow.flowOf(null)).collectAsState(null)
    val activityState by activityLifecycle.currentStateFlow.collectAsState()
    val resumed = lifecycleState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED) ||
        (entryId != null && currentEntry?.id == entryId && activityState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED))
    // Offline area download: the menu and other screens ask through pendingOfflineMode.
    val offlinePicker = remember { mutableStateOf(false) }
    LaunchedEffect(PendingMapNavigation.pendingOfflineMode, resumed) {
        if (!resumed || !PendingMapNavigation.pendingOfflineMode) return@LaunchedEffect
        PendingMapNavigation.pendingOfflineMode = false
        areaCenter.value = mapState.value?.cameraPosition?.target ?: areaCenter.value
        offlinePicker.value = true
    }
    LaunchedEffect(showMyTraces.value) {
        if (showMyTraces.value == true) { onNavigate("traces"); showMyTraces.value = false }
    }
    // A saved trace to edit (the trace detail's "Edit the route": pendingEditTrace) opens the route
    // editor, which takes the request and loads the trace.
    LaunchedEffect(PendingMapNavigation.pendingEditTrace) {
        if (PendingMapNavigation.pendingEditTrace != null) onNavigate("trace_gpx")
    }
    LaunchedEffect(clearRoute.value) {
        if (clearRoute.value == true) {
            sharedHikeViewModel._referenceTrace.value = null
            PendingMapNavigation.pendingClearGpxProfile = true
            clearRoute.value = false
        }
    }

    // Once a recording runs, devices with an aggressive battery manager get their guidance once.
    LaunchedEffect(uiState.isTracking) {
        val prefs = context.getSharedPreferences("map_fab", Context.MODE_PRIVATE)
        if (uiState.isTracking && !prefs.getBoolean("battery_guidance_shown", false)) {
            forThisDevice()?.let { guidance ->
                prefs.edit().putBoolean("battery_guidance_shown", true).apply()
                onShowBatteryGuidance(guidance)
            }
        }
    }

    // Layers sheet: the layers button and other screens ask through PendingMapNavigation.
    val scope = rememberCoroutineScope()
    val overlayVm: OverlayViewModel = viewModel()
    val offlineVm: OfflineMapViewModel = viewModel()
    val offlineRegions by offlineVm.offlineRegions.collectAsState()
    val showLayers = remember { mutableStateOf(false) }
    LaunchedEffect(PendingMapNavigation.pendingOpenLayers, resumed) { if (resumed) consumePendingOpenLayers(showLayers) }
    // A place asked for while the map is shown (a search result): the camera goes there, as it
    // does for a place pending when the style loads.
    LaunchedEffect(PendingMapNavigation.pendingLocation, resumed, styleState.value != null) {
        val map = mapState.value ?: return@LaunchedEffect
        if (!resumed || styleState.value == null || PendingMapNavigation.pendingLocation == null) return@LaunchedEffect
        mapView.post(MapScreenLambda238(PendingMapNavigation.consume(), map, false, refPoints, false, context, navDone))
    }
    // The search marker of a map link (isomaps://map?lat=..&lng=..&label=..): shown with its label once a
    // map and its style exist, replacing the one shown before on that map; the state stays set.
    LaunchedEffect(PendingMapNavigation.searchMarker, mapState.value, styleState.value != null) {
        val (lat, lng, label) = PendingMapNavigation.searchMarker ?: return@LaunchedEffect
        val map = mapState.value ?: return@LaunchedEffect
        if (styleState.value == null) return@LaunchedEffect
        searchMarkerShown?.let { (shownOn, marker) -> if (shownOn === map) map.removeMarker(marker) }
        searchMarkerShown = map to map.addMarker(org.maplibre.android.annotations.MarkerOptions().position(LatLng(lat, lng)).title(label))
    }
    // A route asked for in the search (pendingNavTo): routed and drawn once a map exists and the
    // screen's first camera placement (navDone) is over, which would otherwise undo the route's
    // framing (showPendingRoute clears the request, so it runs in the screen's scope, not the
    // effect's; on the main thread, where it draws and shows its toasts).
    val routeShownCoords = remember { mutableStateOf<List<LatLng>?>(null) }
    val routeShownName = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(PendingMapNavigation.pendingNavTo, mapState.value, navDone.value) {
        if (navDone.value != true) return@LaunchedEffect
        val req = PendingMapNavigation.pendingNavTo
        scope.launch(kotlinx.coroutines.Dispatchers.Main) { showPendingRoute(req, context, mapState, locationClient, api, routeShownCoords, routeShownName) }
    }
    // A named line asked for in the search ("draw_named_route": pendingDrawNamed), the
    // body of the first commit's FaqScreenCoroutine kind 9 (lowered): the request is cleared only
    // once a map exists; entries with fewer than two numbers are skipped ([lat, lng, …]); fewer
    // than two points draw nothing and leave the route states as they are. It waits for the
    // screen's first camera placement (navDone), which would otherwise undo the route's framing.
    LaunchedEffect(PendingMapNavigation.pendingDrawNamed, mapState.value, navDone.value) {
        val req = PendingMapNavigation.pendingDrawNamed ?: return@LaunchedEffect
        val map = mapState.value ?: return@LaunchedEffect
        if (navDone.value != true) return@LaunchedEffect
        PendingMapNavigation.pendingDrawNamed = null
        val pts = req.points.filter { it.size >= 2 }.map { LatLng(it[0], it[1]) }
        if (pts.size > 1) {
            map.getStyle { st -> com.example.isomaps.util.NavRouteLayer.draw(pts, map, st) }
            routeShownCoords.value = pts
            routeShownName.value = req.name
        }
    }
    // Once a style is loaded (and again when the catalogue or the style changes): the overlay
    // catalogue is read and the active overlays are put back on the map (SyntheticLambda1 id 6).
    LaunchedEffect(mapState.value, styleState.value, layers.value) {
        overlayVm.currentMap = mapState.value; overlayVm.currentApiService = api
        if (styleState.value != null) com.example.isomaps.viewmodel.SyntheticLambda1(overlayVm, 6).invoke()
    }
    // A layer asked for by the search ("show_layer") or a map link (&layer=): the catalogue layer
    // the topic names (slug, id or name) is applied as the layer sheet applies it; an overlay waits
    // for its state (loaded after the style) and the map. An unknown topic is dropped. Not gated on
    // `resumed`: what this writes (the saved style, this entry's overlay model) outlives a screen
    // that is replaced.
    val overlayStates by overlayVm.overlayStates.collectAsState()
    LaunchedEffect(PendingMapNavigation.pendingShowLayer, layers.value, overlayStates, mapState.value) {
        val topic = PendingMapNavigation.pendingShowLayer
        if (topic == null || layers.value.isEmpty()) return@LaunchedEffect
        val layer = layers.value.find { l -> listOf(l.slug, l.id, l.name).any { it.equals(topic, ignoreCase = true) } }
        val locked = layer?.isPremium == true && !canUsePremium
        val state = layer?.run { overlayStates[id ?: slug ?: url.orEmpty()] }
        if (layer?.isOverlayLayer == true && !locked && (state == null || mapState.value == null)) return@LaunchedEffect
        PendingMapNavigation.pendingShowLayer = null
        when {
            layer == null -> {}
            locked -> onOpenPaywall("layers")
            layer.isOverlayLayer -> overlayVm.activateOverlay(layer.id ?: layer.slug ?: layer.url!!, PendingMapNavigation.pendingShowLayerOpacity?.toFloat() ?: state!!.opacity)
            else -> layer.url?.let { selectedStyleUrl.value = it; saveLastStyleUrl(context, it) }
        }
    }
    // Weather timeline: the chosen layer's frames (MapScreenTasks.runTimeline, again once
    // its style has loaded); the control below shows them and picks one.
    val selectedLayer = layers.value.find { it.url == selectedStyleUrl.value }
    val timelineManager = remember { TimelineManager(context) }
    val timelineFrames = remember { mutableStateOf<List<LocalDateTime>>(emptyList()) }
    val selectedFrameIndex = remember { mutableIntStateOf(0) }
    val lastBuiltTimeline = remember { mutableStateOf<Layer?>(null) }
    val timelineLoading = remember { mutableStateOf(false) }
    val frameJob = remember { Ref.ObjectRef<Job?>() }
    LaunchedEffect(selectedLayer, styleState.value) {
        // Only on the chosen layer's own style: frames drawn while it still loads would be lost with
        // the old one (whose uri throws once a newer style loads).
        val url = selectedLayer?.url
        if (url != null && runCatching { styleState.value?.uri }.getOrNull() != com.example.isomaps.util.effectiveMapStyleUrl(context, url)) return@LaunchedEffect
        timelineLoading.value = true
        try {
            MapScreenTasks(selectedLayer, timelineManager, scope, mapState, styleState, timelineFrames, selectedFrameIndex, context, lastBuiltTimeline).runTimeline()
        } finally { timelineLoading.value = false }
    }
    // A frame timeline follows the zoom (its variant) while the camera moves (MapScreenExternalLambda44 kind 0).
    DisposableEffect(mapState.value, selectedLayer) {
        val map = mapState.value
        val layer = selectedLayer
        if (map != null && layer != null && (layer.hasTimeline && layer.urlTimeline != null)) {
            val destroyed = AtomicBoolean(false)
            val jobRef = Ref.ObjectRef<Job?>()
            val moveListener = ZoomVariantCameraMoveListener(jobRef, scope, destroyed, { selectedFrameIndex.intValue }, map, timelineManager, layer)
            val idleListener = ZoomVariantCameraIdleListener(jobRef, scope, destroyed, { selectedFrameIndex.intValue }, map, timelineManager, layer)
            map.addOnCameraMoveListener(moveListener)
            map.addOnCameraIdleListener(idleListener)
            onDispose {
                jobRef.element?.cancel()
                map.removeOnCameraMoveListener(moveListener)
                map.removeOnCameraIdleListener(idleListener)
            }
        } else onDispose { }
    }
    // Personal segments on the map: the layer sheet's segments switch loads the segments
    // map (MapScreenLoader 0) and draws it, or takes it off (MapScreen10Lambda1 3).
    val segmentsOn = remember { mutableStateOf<Any?>(false) }
    val segmentsGeoJson = remember { mutableStateOf<Any?>(null) }
    LaunchedEffect(segmentsOn.value, styleState.value) {
        if (segmentsOn.value == true) segmentsGeoJson.value = MapScreenLoader(0, segmentsGeoJson, api).load()
        MapScreen10Lambda1(styleState.untyped(), segmentsGeoJson, segmentsOn, 3).invoke(this)
    }
    // Route / trace profile panel: a payload handed by another screen opens it.
    val gpxPayload = remember { mutableStateOf<GpxImportPayload?>(null) }
    val gpxPanelOpen = remember { mutableStateOf(false) }
    val profileSheet = remember { mutableStateOf<Any?>(null) }
    val profileExpanded = remember { mutableStateOf<Any?>(false) }
    LaunchedEffect(PendingMapNavigation.pendingGpxProfile) {
        val p = PendingMapNavigation.pendingGpxProfile as? GpxImportPayload ?: return@LaunchedEffect
        PendingMapNavigation.pendingGpxProfile = null
        gpxPayload.value = p; gpx.value = p.coords.map { LatLng(it.lat, it.lon) }
        @Suppress("UNCHECKED_CAST")
        MapScreenGpxReplay(gpx.value!!, Color(0xFF116CA9).toArgb(), 1200L, mapState as MutableState<MapLibreMap>, gpxPanelOpen).replay()
    }
    LaunchedEffect(PendingMapNavigation.pendingClearGpxProfile) { consumePendingClearGpxProfile(gpxPayload) }
    // The track shown is brought into view: the first commit's GPX camera fit (MapScreenKt$$ExternalSyntheticLambda97
    // kind 0: the profile folded, the fit marked applied, the camera on the track's bounds).
    LaunchedEffect(gpxPayload.value, mapState.value) {
        `MapScreenKt$$ExternalSyntheticLambda97`(profileExpanded, mutableStateOf<Any?>(false), gpxPayload, intArrayOf(40, 40, 40, 40), mapState).invoke()
    }
    // A track file opened with the app (AuthActivity.consumeGpxIntent) or picked from the menu is
    // read, then offered in the choice sheet.
    val pendingGpxImport = remember { mutableStateOf<GpxImportPayload?>(null) }
    // Other screens ask for the file picker through PendingMapNavigation.pendingGpxImport.
    val gpxPickerRequested = remember { mutableStateOf(false) }
    LaunchedEffect(PendingMapNavigation.pendingGpxImport) { consumePendingGpxImport(gpxPickerRequested) }
    LaunchedEffect(gpxPickerRequested.value) {
        if (gpxPickerRequested.value) { gpxPickerRequested.value = false; runCatching { gpxLauncher.launch(arrayOf("*/*")) } }
    }
    LaunchedEffect(PendingMapNavigation.pendingGpxUri, resumed) {
        if (!resumed) return@LaunchedEffect
        val uri = PendingMapNavigation.pendingGpxUri as? Uri ?: return@LaunchedEffect
        PendingMapNavigation.pendingGpxUri = null
        // Read in the screen's scope: clearing the request restarts this effect.
        scope.launch {
            val parsed = runCatching { GpxParser.parse(context, uri) }
            val payload = parsed.getOrNull()
            if (payload != null) pendingGpxImport.value = payload
            else kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                android.widget.Toast.makeText(context, context.getString(if (parsed.isFailure) com.isomaps.R.string.gpx_import_error else com.isomaps.R.string.gpx_import_empty), android.widget.Toast.LENGTH_LONG).show()
            }
        }
    }

    // Create FAB: shown when the graph hands its (gated) action handler.
    val fabPrefs = remember { context.getSharedPreferences("map_fab", Context.MODE_PRIVATE) }
    val fabDiscovered = remember { mutableStateOf<Boolean?>(fabPrefs.getBoolean("fab_discovered", false)) }
    var fabExpanded by remember { mutableStateOf(false) }

    Box(modifier.fillMaxSize()) {
        DisposableEffect(mapView) { MapViewDisposer(mapView, 0).invoke(this) as androidx.compose.runtime.DisposableEffectResult }
        @Suppress("UNCHECKED_CAST")
        AndroidView(factory = MapViewDisposer(mapView, 1) as (Context) -> MapView, modifier = Modifier.fillMaxSize())
        if (onFabAction != null && !hideStandaloneFab && !fullscreen) {
            val fabClick = remember(fabPrefs) { MapScreenKtLambda86(fabPrefs, fabDiscovered, { fabExpanded = !fabExpanded }, 13) }
            Box(Modifier.align(Alignment.BottomEnd).padding(16.dp)) {
                MapCreateFab(fabClick, { action -> fabExpanded = false; onFabAction(action) }, fabExpanded, fabDiscovered.value == true)
            }
        }
        MapScaleBarLambda0(scaleLatitude.value, scaleZoom.value, usesImperial, styleState.value != null || scaleShowTick.value, Modifier.align(Alignment.BottomStart).padding(12.dp), 0, 0).invoke(currentComposer, 0)
        // Icon strip (the body of MapScreenLambda32): location, layers, 3D, menu, clear route.
        Column(
            Modifier.align(Alignment.TopEnd).padding(12.dp)
                .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f), RoundedCornerShape(12.dp))
                .padding(vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val divider = @Composable {
                HorizontalDivider(Modifier.width(26.dp), 1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
            }
            // Location: asks for the permission first, then cycles follow / follow with compass / free.
            IconButton({
                if (!permission.status.isGranted) permission.launchPermissionRequest()
                else {
                    cameraMode.value = when (cameraMode.value) {
                        CameraMode.TRACKING -> CameraMode.TRACKING_COMPASS
                        CameraMode.TRACKING_COMPASS -> CameraMode.NONE
                        else -> CameraMode.TRACKING
                    }
                    mapState.value?.locationComponent?.takeIf { it.isLocationComponentActivated }?.cameraMode = cameraMode.value
                }
            }, Modifier.size(38.dp)) { MapScreenLambda9(19, cameraModeAny).invoke(currentComposer, 0) }
            divider()
            IconButton({ PendingMapNavigation.requestOpenLayers() }, Modifier.size(38.dp), content = ComposableSingletonsMapScreen.lambda1724685408)
            if (canUsePremium && styleState.value?.let { basemapCandidate(it) } != null) {
                divider()
                val basemapClick = remember(context) { MapScreenLambda137(context, mapAny, is3DAny, 1) }
                IconButton(basemapClick, Modifier.size(38.dp)) { MapScreenLambda9(21, is3DAny).invoke(currentComposer, 0) }
            }
            if (onOpenSearch != null) {
                divider()
                IconButton(onOpenSearch, Modifier.size(38.dp)) { Icon(Icons.Filled.Search, null) }
            }
            // The notifications bell with the unread count (GearScreenKtExternalSyntheticLambda36 kind 9).
            if (onOpenNotifications != null) {
                divider()
                IconButton(onOpenNotifications, Modifier.size(38.dp)) { GearScreenKtExternalSyntheticLambda36(notificationCount, 9)() }
            }
            divider()
            Box {
                IconButton({ MapScreenLambda21(24, menuOpen)() }, Modifier.size(38.dp), content = ComposableSingletonsMapScreen.lambda1700449601)
                DropdownMenu(menuOpen.value == true, { menuOpen.value = false }) {
                    MapScreenLambda114(
                        uiState.isLiveActive, { scope.launch { onOpenLiveTracking(runCatching { api.userApi.getUserSettings().emergencyContacts }.getOrNull().orEmpty()) } }, context, { onNavigate("arPeaks") },
                        canUsePremium, @Suppress("UNCHECKED_CAST") (gpxLauncher as ManagedActivityResultLauncher<Any?, Any?>),
                        { isVideo ->
                            val action = if (isVideo == true) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE
                            runCatching { mediaLauncher.launch(Intent(action)) }
                        },
                        trackingViewModel,
                        { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (emergencyNumber ?: "112")))) },
                        menuOpen, premiumFeature, showPremium, selectingArea, areaQuery, mapAny, areaCenter, showMyTraces,
                    ).invoke(this)
                }
            }
            if (referenceTrace != null) {
                divider()
                IconButton({ MapScreenLambda21(25, clearRoute)() }, Modifier.size(38.dp), content = ComposableSingletonsMapScreen.lambda2072450172)
            }
            run {
                divider()
                IconButton({ fullscreen = !fullscreen; onFullscreenChange(fullscreen) }, Modifier.size(38.dp)) { Icon(Icons.Filled.Fullscreen, null) }
            }
        }
        val payload = gpxPayload.value
        if (payload != null && gpxPanelOpen.value && !fullscreen) {
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))) {
                MapScreenLambda93(payload, profileSheet.value == "route_profile", profileExpanded.value == true, profileSheet, profileExpanded, gpxPanelOpen.untyped(), mapAny).invoke(this)
            }
        }
        if (selectedLayer != null && (selectedLayer.isV4Timeline || selectedLayer.isTileTimeline || (selectedLayer.hasTimeline && selectedLayer.urlTimeline != null))) {
            // The frame picked on the control is shown (MapScreenLambda45 kind 0).
            WeatherTimeline(selectedLayer.name ?: "", timelineFrames.value, selectedFrameIndex.intValue, { index ->
                selectedFrameIndex.intValue = index
                val map = mapState.value
                if (map != null) {
                    if (selectedLayer.isV4Timeline) styleState.value?.let { ImageTimelineRenderer.show(it, selectedLayer, index) }
                    else if (selectedLayer.isTileTimeline) styleState.value?.let { TileTimelineRenderer.show(it, selectedLayer, index) }
                    else {
                        // A frame still loading for an earlier pick is dropped: the last one picked is shown.
                        frameJob.element?.cancel()
                        frameJob.element = scope.launch { timelineManager.showFrameForLayer(selectedLayer, index, map) }
                    }
                }
            }, {}, timelineLoading.value,
                Modifier.align(Alignment.BottomCenter).padding(bottom = 40.dp).background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)))
        }
        MapTapSheets(mapState, api, overlayVm, selectedLayer, gpxPayload, selectedFrameIndex, segmentsOn, navController) { lat, lng ->
            // The point's weather: the weather tab opens on it (as isomaps://weather does).
            PendingMapNavigation.requestWeather(lat, lng)
            onNavigate(com.example.isomaps.navigation.BottomNavItem.Meteo.route)
        }
        pendingGpxImport.value?.let { importPayload ->
            androidx.compose.material3.ModalBottomSheet({ pendingGpxImport.value = null }) {
                Column {
                    MapScreenLambda80(
                        { p -> trace = p; onNavigate("add_outing") }, importPayload, gpxPayload.value != null, scope, context,
                        { p -> scope.launch { saveGpxAsTrace(api, p, context) } },
                        Color(0xFF116CA9).toArgb(), pendingGpxImport, mapState, gpxPayload, gpxPanelOpen, profileExpanded,
                    ).invoke(this)
                }
            }
        }
        if (offlinePicker.value) {
            OfflineAreaPicker(layers.value, offlineVm, areaCenter.value as LatLng?, PendingMapNavigation.pendingOfflineRadiusKm) { offlinePicker.value = false }
        }
        val zoneTotal by offlineVm.zoneTotal.collectAsState()
        val zoneBackgrounded by offlineVm.zoneBackgrounded.collectAsState()
        val zoneProgress by offlineVm.downloadProgress.collectAsState()
        if (zoneTotal > 0 && !zoneBackgrounded) {
            val p = zoneProgress.values.firstOrNull()
            val done by offlineVm.zoneDoneCount.collectAsState()
            androidx.compose.material3.Surface(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(12.dp), RoundedCornerShape(14.dp), shadowElevation = 6.dp) {
                OfflineDownloadProgress(p?.progress ?: 0f, "${done + 1}/$zoneTotal \u00b7 ", ((p?.progress ?: 0f) * 100).toInt(),
                    OfflineMapViewModel.formatSize(p?.sizeBytes ?: 0L), "${p?.downloadedTiles ?: 0}/${p?.totalTiles ?: 0}", offlineVm)
            }
        }
        if (showLayers.value) {
            LaunchedEffect(Unit) { offlineVm.loadOfflineRegions() }
            UnifiedLayerSheet(
                groupedLayers.value.filterValues { g -> g.none { it.isOverlayLayer } }, layers.value.filter { it.isOverlayLayer }, offlineRegions,
                layers.value.find { it.url == selectedStyleUrl.value }?.name, overlayVm,
                { layer, _, _ ->
                    if (layer.isPremium == true && !canUsePremium) onOpenPaywall("layers")
                    else layer.url?.let { selectedStyleUrl.value = it; saveLastStyleUrl(context, it) }
                },
                { showLayers.value = false }, isPremium = canUsePremium, onPremiumWarningTrigger = { onOpenPaywall("layers") },
                selectedOpacity = segmentsOn.value == true, onOpacityToggle = { segmentsOn.value = segmentsOn.value != true },
            )
        }
    }
}
