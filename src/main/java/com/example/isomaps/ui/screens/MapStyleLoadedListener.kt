/*
 * Finishes setting up the map each time a style load completes, as long as the listener's token
 * still matches tokenState. Steps run in a fixed order on the loaded Style and the MapLibreMap:
 * label and minidot layers, a contour filter chosen by device RAM, a first-frame reveal with a
 * timeout, camera and compass settings, and location component activation. The initial camera
 * comes from hike points, the last location or a pending navigation target, followed by the GPX
 * and follow-user track drawing, and the weather layers are built or cleaned up. Results go to the
 * shared Compose states, and styleState is set last.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.Gravity

import com.example.isomaps.manager.PermissionPrimers
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.drawGpxPolylineOnMap
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.shouldShowRationale
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors

import io.sentry.android.core.SentryLogcatAdapter

import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.location.LocationComponentOptions
import org.maplibre.android.location.OnCameraTrackingChangedListener
import org.maplibre.android.location.engine.LocationEngineDefault
import org.maplibre.android.location.modes.CameraMode
import org.maplibre.android.location.modes.RenderMode
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * Runs after every setStyle call: enables the globe projection and sun lighting, adds the minidot layer,
 * thins contour lines on low-memory devices, saves the style URL, then sets up the camera, the location
 * component, the GPX polyline, the follow-user track and the weather layers.
 */
@OptIn(ExperimentalPermissionsApi::class)
class MapStyleLoadedListener(
    private val token: Int,
    private val context: android.content.Context,
    private val styleUrl: String,
    private val map: MapLibreMap,
    private val hikePoints: List<com.example.isomaps.model.HikePoint>,
    private val locationClient: com.google.android.gms.location.FusedLocationProviderClient,
    private val locationPermission: com.google.accompanist.permissions.PermissionState,
    private val followUser: Boolean,
    private val trackPoints: List<com.example.isomaps.model.TrackingPoint>,
    private val styleName: String,
    private val weatherManager: com.example.isomaps.manager.WeatherLayerManager,
    private val tokenState: androidx.compose.runtime.MutableState<Int>,
    private val contourStepState: androidx.compose.runtime.MutableState<Int?>,
    private val contourPresentState: androidx.compose.runtime.MutableState<Boolean>,
    private val contourReadyState: androidx.compose.runtime.MutableState<Boolean>,
    private val styleLoadCountState: androidx.compose.runtime.MutableState<Int>,
    private val mapView: org.maplibre.android.maps.MapView,
    private val renderedState: androidx.compose.runtime.MutableState<Boolean>,
    private val renderedFlagState: androidx.compose.runtime.MutableState<Boolean>,
    private val cameraModeState: androidx.compose.runtime.MutableState<Int>,
    private val pendingLocationState: androidx.compose.runtime.MutableState<Pair<Double, Double>?>,
    private val gpxState: androidx.compose.runtime.MutableState<List<org.maplibre.android.geometry.LatLng>?>,
    private val gpxColor: Int,
    private val gpxMapState: androidx.compose.runtime.MutableState<MapLibreMap?>,
    private val trackColorState: androidx.compose.runtime.State<String>,
    private val styleState: androidx.compose.runtime.MutableState<Style?>
) : Style.OnStyleLoaded {
    // Runs on whatever thread MapLibre delivers the style callback on; the Compose states and map
    // calls below assume that thread is also the one the UI reads them from.
    override fun onStyleLoaded(loadedStyle: Style) {
        // The listener acts only while tokenState still holds the token it was created with. Any
        // other value means a later load has taken over, so it returns before touching the style
        // or any state, styleState included.
        if (token != tokenState.value.toInt()) {
            AppLog.push("D", "NAV_SEARCH", "setStyle: stale token, skipping", null)
            return
        }
        AppLog.push("D", "NAV_SEARCH", "setStyle callback fired", null)
        loadedStyle.isomapsSetGlobeProjection()
        map.isomapsSetSunLighting()
        // Country and continent labels are hidden below zoom 4, while the minidot layer added
        // below has a max zoom of 4, so the two never show at the same zoom.
        for (layer in loadedStyle.layers) {
            if (layer.id.startsWith("place-country") || layer.id.startsWith("place-continent")) {
                layer.setMinZoom(4f)
            }
        }
        // The minidot source starts with no features. Any Throwable, such as a duplicate source or
        // layer id, is swallowed so the rest of the setup still runs.
        try {
            loadedStyle.addSource(GeoJsonSource("isomaps-minidot-src"))
            val minidot = CircleLayer("isomaps-minidot", "isomaps-minidot-src")
            minidot.setProperties(
                PropertyFactory.circleRadius(3.5f),
                PropertyFactory.circleColor(android.graphics.Color.WHITE),
                PropertyFactory.circleStrokeColor(android.graphics.Color.RED),
                PropertyFactory.circleStrokeWidth(1.5f)
            )
            minidot.setMaxZoom(4f)
            loadedStyle.addLayer(minidot)
        } catch (_: Throwable) {
        }
        com.example.isomaps.util.saveLastStyleUrl(context, styleUrl)
        run {
            // Total device RAM decides whether contour lines are thinned; the value is converted
            // to GiB, so 4 294 967 296 bytes gives 4.0.
            val am = context.getSystemService(android.content.Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            val mi = android.app.ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            val gb = mi.totalMem / (1024.0 * 1024.0 * 1024.0)
            // Above 6.5 GiB, for example 8.0, no thinning is done and contourStepState is cleared;
            // at 6.5 or below, for example 4.0, the fine contour layers get a 50 m filter.
            if (gb > 6.5) {
                contourStepState.value = null
            } else {
                // Counts the layers that got the extra filter; only LineLayers whose id starts
                // with contour-lines and contains -fine qualify.
                var refined = 0
                for (layer in loadedStyle.layers) {
                    if (layer.id.startsWith("contour-lines")
                        && layer is org.maplibre.android.style.layers.LineLayer
                        && layer.id.contains("-fine")
                    ) {
                        // Keeps only features whose elev is a multiple of 50: 1250 mod 50 = 0 is
                        // kept, 1275 mod 50 = 25 is dropped.
                        val modExpr = org.maplibre.android.style.expressions.Expression.mod(
                            org.maplibre.android.style.expressions.Expression.get("elev"),
                            org.maplibre.android.style.expressions.Expression.literal(50)
                        )
                        val reduced: org.maplibre.android.style.expressions.Expression =
                            org.maplibre.android.style.expressions.Expression.eq(
                                modExpr,
                                org.maplibre.android.style.expressions.Expression.literal(0)
                            )
                        // Keep the layer's existing filter and add the 50 m step on top of it
                        val combined: org.maplibre.android.style.expressions.Expression =
                            layer.filter?.let { existing ->
                                org.maplibre.android.style.expressions.Expression.all(existing, reduced)
                            } ?: reduced
                        layer.setFilter(combined)
                        refined++
                    }
                }
                AppLog.push("D", "ContoursMemoire", "RAM ${String.format("%.1f", gb)} Go · ${styleUrl.substringAfterLast('/')} : courbes au pas de 50 m, maitresses tous les 500 m (${refined} couches)", null)
                // Publishes a step of 50 only when at least one layer was filtered; a style with
                // no fine contour layers leaves the step null even on low RAM.
                contourStepState.value = if (refined > 0) 50 else null
            }
        }
        // Set from the layer ids whatever the RAM branch decided; contourReadyState is reset to
        // false on every load, and styleLoadCountState goes up by one per accepted load.
        contourPresentState.value = loadedStyle.layers.any { it.id.startsWith("contour-lines") }
        contourReadyState.value = false
        styleLoadCountState.value += 1
        run {
            // Reveals the map on the first rendered frame, or after 12 000 ms (12 s) if no frame
            // arrives; both paths go through the same closure on the main looper.
            val mainLooper = android.os.Looper.getMainLooper()
            val mainHandler = android.os.Handler(mainLooper)
            // Shared by the frame listener and the delayed post so that only the first of the two
            // sets the rendered flags and removes the listener.
            var revealed = false
            var renderListener: MapView.OnDidFinishRenderingFrameListener? = null
            // Runs once, on the first rendered frame or after the timeout, whichever comes first
            val reveal = {
                if (!revealed) {
                    revealed = true
                    renderedState.value = true
                    renderedFlagState.value = true
                    renderListener?.let { mapView.removeOnDidFinishRenderingFrameListener(it) }
                }
            }
            // renderListener is assigned before the listener is registered, so reveal can find and
            // remove it even when the first frame fires right away.
            val listener = MapView.OnDidFinishRenderingFrameListener { _, _, _ -> reveal() }
            renderListener = listener
            mapView.addOnDidFinishRenderingFrameListener(listener)
            // The timeout path runs even after a frame has revealed the map, but by then revealed
            // is true and it does nothing.
            mainHandler.postDelayed({ reveal() }, 12000L)
        }
        map.setPrefetchesTiles(true)
        val uiSettings = map.uiSettings
        // One camera-trace idle listener per map: the one stored for this map by an earlier load
        // is removed before a new one is added, so repeated style loads do not stack log
        // listeners.
        cameraTraceListeners[map]?.get()?.let { map.removeOnCameraIdleListener(it) }
        val cameraTraceListener = MapLibreMap.OnCameraIdleListener {
            android.util.Log.d(
                "CAM_TRACE",
                "FROM_MAP center=${map.cameraPosition.target} zoom=${map.cameraPosition.zoom} time=${System.currentTimeMillis()}"
            )
        }
        // Stored weakly on both sides, so the map can still be collected; if the reference has
        // already been cleared, the old listener can no longer be removed here.
        cameraTraceListeners[map] = java.lang.ref.WeakReference(cameraTraceListener)
        map.addOnCameraIdleListener(cameraTraceListener)
        uiSettings.isLogoEnabled = false
        run {
            val resources = context.resources
            // The system status_bar_height dimension is looked up by name; if it is not found,
            // resId is 0 and the height counts as 0.
            val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = if (resId > 0) resources.getDimensionPixelSize(resId) else 0
            val dm = context.resources.displayMetrics
            val density = dm.density
            // Dp values are turned into pixels with the display density; at density 2.0 these are
            // 32, 120 and 20 px.
            val boussoleTop = (16 * density).toInt()
            val picStatutTotal = (60 * density).toInt()
            val boussoleSide = (10 * density).toInt()
            uiSettings.compassGravity = Gravity.TOP or Gravity.END
            val boussoleOffset = statusBarHeight + picStatutTotal
            // Arguments are left, top, right, bottom. With gravity TOP|END, the top margin is
            // status bar plus 60 dp and the end margin is 10 dp; for example, a 48 px bar at
            // density 2.0 gives top 168 and right 20.
            uiSettings.setCompassMargins(boussoleTop, boussoleOffset, boussoleSide, boussoleTop)
        }
        try {
            // Pulse and accuracy circle are made invisible; tracking gestures give a 25 px move
            // threshold before a user drag breaks camera tracking.
            val locationPluginOptions = LocationComponentOptions.builder(context)
                .pulseEnabled(false)
                .pulseColor(android.graphics.Color.TRANSPARENT)
                .pulseAlpha(0f)
                .accuracyAlpha(0f)
                .trackingGesturesManagement(true)
                .trackingInitialMoveThreshold(25f)
                .trackingMultiFingerMoveThreshold(25f)
                .bearingTintColor(android.graphics.Color.RED)
                .foregroundTintColor(android.graphics.Color.RED)
                .backgroundTintColor(android.graphics.Color.WHITE)
                .accuracyColor(android.graphics.Color.TRANSPARENT)
                .elevation(5f)
                .foregroundStaleTintColor(android.graphics.Color.GRAY)
                .backgroundStaleTintColor(android.graphics.Color.WHITE)
                .build()
            val locationComponent = map.locationComponent
            // Activation happens only once per location component; on later style loads this
            // block, including the camera-mode restore and tracking listener, is skipped.
            if (!locationComponent.isLocationComponentActivated) {
                // Wraps the default location engine so each location it delivers is also passed to
                // sendWidgetBroadcast, which may receive null.
                val locationEngine = ForwardingLocationEngine(
                    LocationEngineDefault.getDefaultLocationEngine(context)
                ) { location: Location? ->
                    com.example.isomaps.util.sendWidgetBroadcast(
                        context,
                        location
                    )
                }
                val activationOptions = org.maplibre.android.location.LocationComponentActivationOptions.builder(context, loadedStyle)
                    .locationComponentOptions(locationPluginOptions)
                    .useDefaultLocationEngine(false)
                    .locationEngine(locationEngine)
                    .build()
                locationComponent.activateLocationComponent(activationOptions)
                map.locationComponent.setLocationComponentEnabled(true)
                val pendingLoc = PendingMapNavigation.pendingLocation
                // A pending or just-consumed navigation target forces CameraMode.NONE so tracking
                // does not pull the camera away; otherwise the last mode saved in camera_prefs is
                // restored, defaulting to NONE.
                val modeCible =
                    if (pendingLoc != null || PendingMapNavigation.recentlyConsumed) {
                        CameraMode.NONE
                    } else {
                        val prefs = context.getSharedPreferences("camera_prefs", android.content.Context.MODE_PRIVATE)
                        prefs.getInt("camera_mode", CameraMode.NONE)
                    }
                map.locationComponent.setCameraMode(modeCible)
                cameraModeState.value = modeCible
                map.locationComponent.addOnCameraTrackingChangedListener(
                    object : OnCameraTrackingChangedListener {
                        override fun onCameraTrackingDismissed() {
                        }

                        override fun onCameraTrackingChanged(currentMode: Int) {
                            // Each tracking mode change is mirrored into cameraModeState and saved
                            // under camera_mode, which is the value read back on the next
                            // activation.
                            cameraModeState.value = currentMode
                            context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
                                .edit()
                                .putInt("camera_mode", currentMode)
                                .apply()
                        }
                    }
                )
            }
            // Only read here: MapScreen's style effect takes the pending target (MapScreenLambda238
            // moves the camera there); taking it here would lose it.
            val pendingNav = PendingMapNavigation.pendingLocation
            val alreadyProcessed = PendingMapNavigation.recentlyConsumed
            AppLog.push("D", "NAV_SEARCH", "setStyle: pendingNav=$pendingNav alreadyHandled=$alreadyProcessed", null)
            // Fits the camera to the hike points only when there are at least two of them and no
            // navigation is pending, just consumed or recently requested.
            if (hikePoints.size >= 2 && pendingNav == null && !alreadyProcessed && !PendingMapNavigation.navRecentlyRequested()) {
                val sb = LatLngBounds.Builder()
                hikePoints.forEach { point -> sb.include(LatLng(point.lat, point.lng)) }
                // Moves without animation, with 30 px padding on each side of the box around every
                // hike point.
                map.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        sb.build(), 30, 30, 30, 30
                    )
                )
            }
            // The callback runs on the main thread, using pendingNav and alreadyProcessed as read
            // before the request, not re-read when it arrives.
            locationClient.lastLocation.addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener<Location?> { location ->
                if (location != null && pendingNav == null && !alreadyProcessed && hikePoints.size < 2 && !followUser) {
                    pendingLocationState.value = Pair(location.latitude, location.longitude)
                    map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude)))
                }
            })
        } catch (_: SecurityException) {
            // Treated as a system-dialog refusal when Android no longer shows a rationale and the
            // primers prefs record that the system box was already asked.
            val systemBoxRefused = !locationPermission.status.shouldShowRationale &&
                context.getSharedPreferences("permission_primers", android.content.Context.MODE_PRIVATE).getBoolean("locationSystemBoxAsked", false)
            PermissionPrimers.askLocation(context, systemBoxRefused)
            // On this path the pending navigation target is taken here. It is eased to over 300 ms
            // after a 500 ms delay, keeping only the target, so zoom, tilt and bearing stay as
            // they are.
            val pendingLoc = PendingMapNavigation.consume()
            if (pendingLoc != null) {
                val lat = pendingLoc.first
                val lng = pendingLoc.second
                Handler(Looper.getMainLooper()).postDelayed(
                    { map.easeCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(LatLng(lat, lng)).build()), 300) },
                    500L
                )
            }
        }
        // Redraws any stored GPX track, since a new style drops earlier runtime layers; elevation
        // and time are passed as null, and it is drawn on gpxMapState's map with fitBounds false.
        gpxState.value?.let { points ->
            drawGpxPolylineOnMap(gpxMapState.value, points.map { com.example.isomaps.util.GpxCoord(it.latitude, it.longitude, null, null) }, gpxColor, fitBounds = false)
        }
        val locationComp = map.locationComponent
        if (followUser) {
            val gpsPos = locationComp.lastKnownLocation
            val trackPos = trackPoints.lastOrNull()
            // Start target priority: last recorded track point, then the component's last known
            // GPS fix, then a fixed fallback coordinate.
            val startLat = when {
                trackPos != null -> LatLng(trackPos.lat, trackPos.lng)
                gpsPos != null -> LatLng(gpsPos.latitude, gpsPos.longitude)
                else -> LatLng(45.4642, 9.1900)
            }
            // A saved camera supplies tilt and bearing; without one, tilt defaults to 55 and
            // bearing is taken from the current camera.
            val savedPos = loadSavedCameraPosition(context)
            val startTilt = savedPos?.tilt ?: 55.0
            var startBearing = (savedPos ?: map.cameraPosition).bearing
            // Tracking is turned off before the animation to the start position, and
            // cameraModeState is not changed in this branch.
            map.locationComponent.setCameraMode(CameraMode.NONE)
            // Tilt is clamped to 0–85, so a saved 90 becomes 85.
            val adjusted = org.maplibre.android.utils.MathUtils.clamp(startTilt, 0.0, 85.0)
            // Bearing is brought into the range 0 up to but not including 360: -30 becomes 330,
            // 725 becomes 5.
            while (startBearing >= 360.0) startBearing -= 360.0
            while (startBearing < 0.0) startBearing += 360.0
            val startPosition = CameraPosition.Builder()
                .target(startLat)
                .zoom(17.0)
                .tilt(adjusted)
                .bearing(startBearing)
                .build()
            map.animateCamera(
                CameraUpdateFactory.newCameraPosition(startPosition),
                300,
                object : MapLibreMap.CancelableCallback {
                    override fun onCancel(): Unit {}
                    override fun onFinish(): Unit {}
                }
            )
            // The track source and layer are reused if this style already has them; the line
            // colour from trackColorState is applied only when the layer is created here.
            val track = loadedStyle.getSource("track-source") as? GeoJsonSource
                ?: GeoJsonSource("track-source").also { loadedStyle.addSource(it) }
            val line = loadedStyle.getLayer("track-layer") as? LineLayer
            if (line == null) {
                val trackLayer = LineLayer("track-layer", "track-source")
                trackLayer.setProperties(PropertyFactory.lineColor(trackColorState.value), PropertyFactory.lineWidth(10f))
                loadedStyle.addLayer(trackLayer)
            }
            val trackPinCount = trackPoints.size
            val coords = ArrayList<Point>(trackPinCount)
            trackPoints.forEach { pt -> coords.add(Point.fromLngLat(pt.lng, pt.lat)) }
            // A LineString needs at least two points; with fewer, the source keeps whatever it
            // held, which is nothing for a newly added source. Points go in longitude, latitude
            // order, and errors from setGeoJson are ignored.
            if (coords.size >= 2) {
                val collection = FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(LineString.fromLngLats(coords))))
                try {
                    track.setGeoJson(collection.toJson())
                } catch (_: Exception) {
                }
            }
            map.locationComponent.setRenderMode(RenderMode.COMPASS)
        } else {
            // Without follow mode, tracking is switched off and cameraModeState is set to NONE to
            // match.
            locationComp.setRenderMode(RenderMode.COMPASS)
            map.locationComponent.setCameraMode(CameraMode.NONE)
            cameraModeState.value = CameraMode.NONE
        }
        // Weather setup runs when the style name contains weather in any case; otherwise the
        // manager cleans up its state on this map.
        if (styleName.contains("weather", ignoreCase = true)) {
            AppLog.push("D", "ENTER SETUP", "enter", null)
            weatherManager.currentMap = map
            weatherManager.currentStyle = loadedStyle
            weatherManager.isActive = true
            // The manager is pointed at this map and style and marked active but not initialized;
            // its previous idle listener is removed so only one is attached after this load.
            weatherManager.alreadyInitialized = false
            weatherManager.cameraIdleListener?.let { map.removeOnCameraIdleListener(it) }
            weatherManager.cameraIdleListener = null
            // Drop every weather layer and source left over from a previous setup
            try {
                // Ids are copied into a list first so the style is not changed while its own layer
                // or source list is being walked. Per-day icon layers and sources and the older
                // fixed ids are removed, and any exception ends this block.
                val layerIds = loadedStyle.layers.map { it.id }
                for (layerId in layerIds) {
                    if (layerId.startsWith("weather-icon-layer-") || layerId.startsWith("weather-text-layer-")) {
                        loadedStyle.removeLayer(layerId)
                    }
                }
                val sourceIds = loadedStyle.sources.map { it.id }
                for (sourceId in sourceIds) {
                    if (sourceId.startsWith("weather-icon-source-")) {
                        loadedStyle.removeSource(sourceId)
                    }
                }
                loadedStyle.removeLayer("weather-layer")
                loadedStyle.removeLayer("weather-symbol-layer")
                loadedStyle.removeLayer("weather-icon-layer")
                loadedStyle.removeSource("weather-source")
                loadedStyle.removeSource("weather-icon-source")
            } catch (_: Exception) {
            }
            // Kept in its own try so the combined weather layer and source are still removed when
            // the block above stops early on an exception.
            try {
                loadedStyle.removeLayer("weather-all-symbol-layer")
                loadedStyle.removeSource("weather-all-source")
            } catch (_: Exception) {
            }
            val managerContext = weatherManager.context
            // Loads icons for days 1 to 25; day 7 gives the resource name daily_07_iday.
            for (day in 1 until 26) {
                val iconName = "daily_" + String.format(java.util.Locale.ROOT, "%02d", day) + "_iday"
                val iconResId = managerContext.resources.getIdentifier(iconName, "drawable", managerContext.packageName)
                // A name missing from the resources (resId 0) is logged and skipped, so the layer
                // may later ask for an image the style does not have.
                if (iconResId == 0) {
                    AppLog.w("WeatherIcons", "Icon not found: $iconName (resId=0)")
                } else {
                    var bitmap = weatherManager.drawableToBitmapSafe(iconResId)
                    if (bitmap == null) {
                        val message = "Bitmap null for $iconName (maybe deleted or renamed)"
                        SentryLogcatAdapter.e("WeatherIcons", message, null)
                        AppLog.push("E", "WeatherIcons", message, null)
                    } else if (loadedStyle.getImage(iconName) == null) {
                        // Icons are scaled to a 44 px width, keeping their aspect ratio
                        if (bitmap.width > 0 && bitmap.width != 44) {
                            // Scales to 44 px wide, keeping the aspect ratio: 88×66 becomes 44×33,
                            // and the height never drops below 1.
                            var scaledHeight = (bitmap.height * 44f / bitmap.width).toInt()
                            if (scaledHeight < 1) {
                                scaledHeight = 1
                            }
                            bitmap = Bitmap.createScaledBitmap(bitmap, 44, scaledHeight, true)
                        }
                        // Added as a plain image (sdf false) and only when the style lacks one by
                        // that name, so a repeat load does not add it twice.
                        loadedStyle.addImage(iconName, bitmap, false)
                    }
                }
            }
            // Added with no features; each feature's icon-id property picks the image and its
            // label property gives the text, placed 3 ems below the icon and anchored at the top.
            loadedStyle.addSource(GeoJsonSource("weather-all-source"))
            val weatherLayer = SymbolLayer("weather-all-symbol-layer", "weather-all-source")
            // Overlap and ignore-placement are off for both icon and text, so symbols that collide
            // are hidden rather than drawn on top of each other.
            weatherLayer.setProperties(
                PropertyFactory.iconImage(Expression.get("icon-id")),
                PropertyFactory.iconSize(1.0f),
                PropertyFactory.iconAllowOverlap(false),
                PropertyFactory.iconIgnorePlacement(false),
                PropertyFactory.iconPadding(2.0f),
                PropertyFactory.textField(Expression.get("label")),
                PropertyFactory.textSize(10f),
                PropertyFactory.textColor("#000000"),
                PropertyFactory.textHaloColor("#FFFFFF"),
                PropertyFactory.textHaloWidth(1.5f),
                PropertyFactory.textOffset(arrayOf(0f, 3f)),
                PropertyFactory.textAnchor("top"),
                PropertyFactory.textAllowOverlap(false),
                PropertyFactory.textIgnorePlacement(false)
            )
            loadedStyle.addLayer(weatherLayer)
            // Data loading starts only after the source and layer exist, then the new idle
            // listener built from the manager and map is stored and attached.
            weatherManager.loadWeatherData()
            val weatherIdleListener = MapScreenKtExternalSyntheticLambda155(weatherManager, map)
            weatherManager.cameraIdleListener = weatherIdleListener
            map.addOnCameraIdleListener(weatherIdleListener)
        } else {
            weatherManager.cleanup(map)
        }
        // Set only after every step above, so anything watching styleState sees a style whose
        // setup has finished; stale loads never reach this line.
        styleState.value = loadedStyle
    }

    // Holds one weak entry per map, shared by every listener instance.
    private companion object {
        // The camera-trace idle listener currently attached to each map, so a later style load
        // replaces it instead of adding another one.
        private val cameraTraceListeners =
            java.util.WeakHashMap<MapLibreMap, java.lang.ref.WeakReference<MapLibreMap.OnCameraIdleListener>>()
    }
}
