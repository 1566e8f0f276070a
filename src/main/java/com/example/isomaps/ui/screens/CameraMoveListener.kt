/*
 * Copies the map camera into Compose state on each move: zoom and target latitude only when the
 * camera position (and, for latitude, its target) is non-null, and the current time on every
 * callback.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import org.maplibre.android.maps.MapLibreMap

private class CameraMoveListener(
    private val map: MapLibreMap,
    private val zoomState: MutableState<Double>,
    private val latState: MutableState<Double>,
    private val timeState: MutableState<Long>
) : MapLibreMap.OnCameraMoveListener {
    override fun onCameraMove() {
        val cameraPosition = map.cameraPosition

        cameraPosition?.let { cameraPosition ->
            val zoom = cameraPosition.zoom
            zoomState.value = zoom
            val target = cameraPosition.target
            target?.let { target ->
                val latitude = target.latitude
                latState.value = latitude
            }
        }

        // The timestamp is written even when the position is null, so it marks each move callback,
        // not each successful read.
        val currentTimeMillis = System.currentTimeMillis()
        timeState.value = currentTimeMillis
    }
}
