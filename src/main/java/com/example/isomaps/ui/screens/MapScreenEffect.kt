/*
 * Sets up two listeners on the current map and returns at once if there is no map yet. The pan
 * watchdog counts move events in which the camera target shifts less than one pixel. After 25 such
 * events in a row it first re-applies the camera. If it triggers again within 60 s, it clears the
 * shared map states so the MapView is rebuilt. The camera-move listener turns 3D terrain on and
 * off from tilt and zoom, updates the wide-view flag, and swaps the location cursor for a dot at
 * globe zoom. The watchdog counters are local vars captured by the listener.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import com.example.isomaps.util.AppLog
import com.example.isomaps.util.applyDeviceZoomCap
import com.example.isomaps.util.basemapCandidate
import com.example.isomaps.util.enable

import io.sentry.android.core.SentryLogcatAdapter

import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.pow

import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.gestures.MoveGestureDetector
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.terrain.setTerrain
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Point

/** Terrain 3D : activé au-delà de tilt 5° + zoom ≥ 10.5, retiré sous tilt 1°. */
suspend fun mapScreenEffect(
    mapLibreMapState: MutableState<org.maplibre.android.maps.MapLibreMap?>,
    is3DActiveState: MutableState<Boolean>,
    lastAppliedStyleUrlState: MutableState<String?>,
    mapGenerationState: MutableState<Int>,
    canUsePremium: Boolean,
    context: Context,
    isWideViewState: MutableState<Boolean>,
    current3DSlugAllowedState: MutableState<Boolean>,
) {
    var mapLibreMap by mapLibreMapState
    val map = mapLibreMap ?: return

    var is3DActive by is3DActiveState
    var lastAppliedStyleUrl by lastAppliedStyleUrlState
    var mapGeneration by mapGenerationState
    var isWideView by isWideViewState
    val current3DSlugAllowed by current3DSlugAllowedState
    // Watchdog anti-regression du pan casse par le terrain 3D.
    var wdLastLat = 0.0
    var wdLastLon = 0.0
    var wdStall = 0
    var wdLastHealAt = 0L
    // Reference point, stall count and last heal time are shared only between these three
    // callbacks.
    val panWatchdog = object : MapLibreMap.OnMoveListener {
        override fun onMoveBegin(detector: MoveGestureDetector) {
            // Takes a new reference point at the start of each gesture, so earlier stalls are not
            // counted.
            map.cameraPosition.target?.let { t ->
                wdLastLat = t.latitude
                wdLastLon = t.longitude
            }
            wdStall = 0
        }
        override fun onMove(detector: MoveGestureDetector) {
            val cp = map.cameraPosition
            val t = cp.target ?: return
            // Metres per screen pixel: equatorial circumference × cos(lat) / (256 · 2^zoom · 2).
            // At lat 0, zoom 10 this gives 40075016.686 / 524288 ≈ 76.4 m/px.
            val mPerPx = 40075016.686 * cos(Math.toRadians(t.latitude)) / (256.0 * 2.0.pow(cp.zoom) * 2.0)
            // About 111 320 m per degree of latitude. The longitude term below is scaled by
            // cos(lat).
            val dxM = (t.latitude - wdLastLat) * 111_320.0
            val dyM = (t.longitude - wdLastLon) * 111_320.0 * cos(Math.toRadians(t.latitude))
            val movedPx = hypot(dxM, dyM) / mPerPx
            // A move under one pixel counts as a stall. Any real move resets the count and takes a
            // new reference point.
            if (movedPx < 1.0) wdStall++ else { wdStall = 0; wdLastLat = t.latitude; wdLastLon = t.longitude }
            // Needs 25 stalled events in a row before any action.
            if (wdStall < 25) return
            wdStall = 0
            val nowWd = android.os.SystemClock.elapsedRealtime()
            val gapMs = nowWd - wdLastHealAt
            // Detections within 10 s of the last heal are ignored.
            if (gapMs < 10_000) return
            if (gapMs < 60_000) {
                // 2e detection < 60 s : le recalage n'a pas suffi -> recreation de la MapView.
                SentryLogcatAdapter.e("Terrain3D", "🚑 watchdog : récidive < 60 s → recréation MapView", null)
                AppLog.push("E", "Terrain3D", "🚑 watchdog : récidive < 60 s → recréation MapView", null)
                // The recreation branch does not update wdLastHealAt.
                is3DActive = false
                mapLibreMap = null
                lastAppliedStyleUrl = null
                mapGeneration++
            } else {
                // 1re detection : recalage doux de la caméra.
                SentryLogcatAdapter.e("Terrain3D", "🚑 watchdog : pan inefficace ×25 → recalage caméra", null)
                AppLog.push("E", "Terrain3D", "🚑 watchdog : pan inefficace ×25 → recalage caméra", null)
                wdLastHealAt = nowWd
                // Cancels running animations, then sets the camera to the same position again.
                map.cancelTransitions()
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cp))
            }
        }
        override fun onMoveEnd(detector: MoveGestureDetector) { wdStall = 0 }
    }
    map.addOnMoveListener(panWatchdog)
    val listener = MapLibreMap.OnCameraMoveListener { ->
        val tilt = map.cameraPosition.tilt
        // Uses the same 10.5 zoom threshold as the 3D activation below.
        val wv = map.cameraPosition.zoom < 10.5
        if (wv != isWideView) AppLog.push("D", "GLOBE_3DBTN", "isWideView -> $wv (zoom=${map.cameraPosition.zoom})", null)
        isWideView = wv

        // Checking !is3DActive stops terrain from being re-enabled on every camera frame while it
        // is already on.
        val shouldEnable3D = !is3DActive && tilt > 5.0 && map.cameraPosition.zoom >= 10.5 && canUsePremium && current3DSlugAllowed
        val style = if (shouldEnable3D) map.style else null
        // If the style is not loaded or has no basemap candidate, nothing happens and the next
        // camera move tries again.
        if (style != null && style.isFullyLoaded && basemapCandidate(style) != null) {
            map.setMaxPitchPreference(85.0)
            applyDeviceZoomCap(context)
            // Zoom is clamped to 13 before terrain is enabled. For example, zoom 15.2 becomes
            // 13.0.
            if (map.cameraPosition.zoom > 13.0) map.moveCamera(CameraUpdateFactory.zoomTo(13.0))
            // The flag is set only when enable succeeds. A failure is retried on a later camera
            // move.
            if (enable(context, map)) is3DActive = true
        } else if (is3DActive && tilt < 1.0) {
            map.style?.let { s ->
                s.setTerrain(null)
                s.getLayer("isomaps-sky")?.let { s.removeLayer(it) }   // neutralise le sky resterait visible a tilt 0
            }
            is3DActive = false
        }

        // Sous zoom 4 (globe) : curseur de localisation désactivé, un point suit la dernière position connue.
        try {
            val lc = map.locationComponent
            if (lc.isLocationComponentActivated) {
                val globeLevel = map.cameraPosition.zoom < 4.0
                // Enabled equal to globeLevel means the cursor is in the wrong state. For example,
                // at zoom 3 with the cursor enabled, it gets disabled.
                if (lc.isLocationComponentEnabled == globeLevel) {
                    AppLog.push("D", "GLOBE_DOT", "bascule curseur -> enabled=${!globeLevel} (zoom=${map.cameraPosition.zoom})", null)
                    lc.isLocationComponentEnabled = !globeLevel
                }
                if (globeLevel) {
                    // At globe level the dot is moved on every camera event, and only when a last
                    // known location exists.
                    lc.lastKnownLocation?.let { loc ->
                        map.style?.getSourceAs<GeoJsonSource>("isomaps-minidot-src")
                            ?.setGeoJson(Point.fromLngLat(loc.longitude, loc.latitude))
                    }
                }
            }
        } catch (e: Throwable) {
            // Échec de bascule : tracé sans interrompre le déplacement de caméra.
            AppLog.push("D", "GLOBE_DOT", "echec bascule : $e", null)
        }
    }
    map.addOnCameraMoveListener(listener)
}
