/*
 * Suspend block whose behaviour depends on classId. With 0, it copies the map's current zoom and
 * target latitude into the scale states and registers a camera-move listener that receives those
 * states and the tick flag. With any other value, the four states are treated as a Boolean, a
 * String, an arbitrary value and a Boolean, and a pending search prefill from PendingMapNavigation
 * is consumed once and written into them.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.maps.MapLibreMap

@Suppress("UNCHECKED_CAST")
internal class MapScreenScaleEffect(
    private val mapLibreMapState: MutableState<*>,
    private val scaleZoomState: MutableState<*>,
    private val scaleLatState: MutableState<*>,
    private val scaleShowTickState: MutableState<*>,
    private val classId: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            0 -> {
                // Capture initial camera position and register move listener for scale tick
                val zoomState = scaleZoomState as MutableState<Double>
                val latState = scaleLatState as MutableState<Double>
                val map = mapLibreMapState.value as MapLibreMap?
                if (map != null) {
                    map.cameraPosition?.let { pos ->
                        zoomState.value = pos.zoom
                        // A null target keeps the previous latitude, while the zoom is still
                        // updated.
                        latState.value = pos.target?.latitude ?: latState.value
                    }
                    map.addOnCameraMoveListener(
                        MapScreenCameraMoveListener(
                            map,
                            zoomState,
                            latState,
                            scaleShowTickState as MutableState<Boolean>
                        )
                    )
                }
            }
            else -> {
                // Consume a pending search prefill
                val prefill = PendingMapNavigation.pendingSearchPrefill
                if (prefill != null) {
                    // Clearing the shared field right after reading it means a later run finds
                    // null and leaves the states alone.
                    PendingMapNavigation.pendingSearchPrefill = null
                }
                // Apply the prefill text and open the search
                if (prefill != null) {
                    (mapLibreMapState as MutableState<Boolean>).value = false
                    (scaleZoomState as MutableState<String?>).value = prefill
                    (scaleLatState as MutableState<Any?>).value = null
                    (scaleShowTickState as MutableState<Boolean>).value = true
                }
            }
        }
    }
}
