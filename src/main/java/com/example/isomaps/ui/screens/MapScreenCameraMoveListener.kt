package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import org.maplibre.android.maps.MapLibreMap

/**
 * Feeds the scale bar (MapScreenScaleEffect id 0 registers it): each camera move writes the zoom
 * and the target's latitude (kept when the camera has no target) and marks that the camera has
 * moved, which shows the bar.
 */
class MapScreenCameraMoveListener(
    private val map: MapLibreMap,
    private val zoomState: MutableState<Double>,
    private val latState: MutableState<Double>,
    private val showTickState: MutableState<Boolean>,
) : MapLibreMap.OnCameraMoveListener {
    override fun onCameraMove() {
        val pos = map.cameraPosition
        zoomState.value = pos.zoom
        latState.value = pos.target?.latitude ?: latState.value
        showTickState.value = true
    }
}
