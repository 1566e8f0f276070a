/*
 * Sets up the trace map once MapLibre reports it ready. The map is handed to the view model, the
 * logo and attribution are hidden, and the style is loaded with a callback that receives
 * styleLoaded and the map. On the first call for a new trace, the camera is also placed. mapReady
 * is raised last, after the map reference is stored.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.example.isomaps.util.effectiveMapStyleUrl
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback
import org.maplibre.android.maps.Style

internal class TraceGpxScreenLambda12(
    private val android: TraceGpxViewModelAndroid,
    private val styleUrl: String,
    private val context: Context,
    private val state: TraceGpxViewModelAndroid.State,
    private val initialLat: Double?,
    scope: DisposableEffectScope,
    private val styleLoaded: MutableState<Style?>,
    private val cameraInitialized: MutableState<Boolean>,
    private val initialLng: Double?,
    private val mapReady: MutableState<Boolean>
) : OnMapReadyCallback {

    override fun onMapReady(map: MapLibreMap) {
        android.mapLibreMap = map
        val uiSettings = map.uiSettings
        uiSettings.setLogoEnabled(false)
        uiSettings.setAttributionEnabled(false)
        map.setStyle(effectiveMapStyleUrl(context, styleUrl), TraceGpxScreenKtExternalSyntheticLambda65(context, styleLoaded, map))
        // Position the camera once, and only when a new trace is drawn.
        if (!cameraInitialized.value && state.editingTraceId == null) {
            // The flag is set before any move, so a move that fails is not retried on a later
            // ready call.
            cameraInitialized.value = true
            var target: LatLng? = null
            // Both coordinates are required, so a single one is ignored.
            if (initialLat != null && initialLng != null) {
                target = LatLng(initialLat, initialLng)
            }
            if (target == null) {
                // Any exception while reading the location component counts as no location.
                val location = runCatching { map.locationComponent.lastKnownLocation }.getOrNull()
                if (location != null) {
                    target = LatLng(location.latitude, location.longitude)
                }
            }
            // The initial coordinates take priority over the last known location, and both centre
            // the map at zoom 15. The saved camera position is used only when neither exists. Any
            // camera error is swallowed, leaving the map's default view while mapReady is still
            // set below.
            try {
                if (target != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 15.0))
                } else {
                    val saved = loadSavedCameraPosition(context)
                    if (saved != null) {
                        map.moveCamera(CameraUpdateFactory.newCameraPosition(saved))
                    }
                }
            } catch (e: Exception) {
            }
        }
        mapReady.value = true
    }
}
