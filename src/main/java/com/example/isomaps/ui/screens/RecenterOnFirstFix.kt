package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid

import kotlinx.coroutines.delay

import org.maplibre.android.camera.CameraUpdateFactory

/** Recenters the map camera once on the initial coordinates or the first location fix. */
suspend fun recenterOnFirstFix(
    state: TraceGpxViewModelAndroid.State,
    viewModel: TraceGpxViewModelAndroid,
    mapReady: MutableState<Boolean>,
    didRecenterOnFix: MutableState<Boolean>,
    magicOriginLat: androidx.compose.runtime.State<Double?>,
    magicDestLat: androidx.compose.runtime.State<Double?>,
    initialLat: Double?,
    initialLon: Double?,
) {
    // Runs only once, and never while editing or once a trace is loaded.
    if (!mapReady.value || didRecenterOnFix.value || state.editingTraceId != null || viewModel.state.raw.isNotEmpty()) return
    if (magicOriginLat.value != null || magicDestLat.value != null) return
    val ml = viewModel.mapLibreMap ?: return
    var latLng: org.maplibre.android.geometry.LatLng? = null
    // Up to 20 tries, 300 ms apart, which waits about 6 seconds for a fix.
    repeat(20) {
        // Later iterations do nothing once a position is found.
        if (latLng != null) return@repeat // skip once obtained
        // Prefer the initial coordinates, else the last location fix
        if (initialLat != null && initialLon != null) {
            latLng = org.maplibre.android.geometry.LatLng(initialLat, initialLon)
        }
        if (latLng == null) {
            // The location component may not be active yet, so any error counts as no fix.
            val last = try {
                val lc = ml.locationComponent
                check(lc.isLocationComponentActivated)
                lc.lastKnownLocation
            } catch (_: Throwable) { null }
            if (last != null) latLng = org.maplibre.android.geometry.LatLng(last.latitude, last.longitude)
        }
        if (latLng == null) {
            delay(300)
        }
    }
    val ll = latLng
    // Ensure no user trace got loaded meanwhile and magic mode is still off
    if (ll != null && viewModel.state.raw.isEmpty() && magicOriginLat.value == null && magicDestLat.value == null) {
        // Set even when the camera stays put, so no retry happens.
        didRecenterOnFix.value = true
        // Avoid re-centering if the camera already sits at this position
        val currentTarget = ml.cameraPosition.target
        // 0.0005° of latitude is about 55 m.
        val sameTarget = currentTarget != null &&
            kotlin.math.abs(currentTarget.latitude - ll.latitude) < 0.0005 &&
            kotlin.math.abs(currentTarget.longitude - ll.longitude) < 0.0005
        val zoomOk = ml.cameraPosition.zoom >= 14.5
        if (!sameTarget || !zoomOk) {
            ml.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 15.0))
        }
    }
}
