/*
 * Prepares a fixed, non-interactive map. It stores the map in mapHolder at once, disables scroll,
 * zoom, rotate and tilt gestures along with attribution and logo, turns on tile prefetching, and
 * stores the style in styleHolder once loading completes.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

class RacingMapSetup(
    private val styleUrl: String,
    private val mapHolder: MutableState<MapLibreMap?>,
    private val styleHolder: MutableState<Any?>,
) : OnMapReadyCallback {
    override fun onMapReady(map: MapLibreMap) {
        // This is set before the style loads, so readers can see a non-null map while styleHolder
        // is still null.
        mapHolder.value = map
        map.getUiSettings().setAttributionEnabled(false)
        map.getUiSettings().setLogoEnabled(false)
        map.getUiSettings().setScrollGesturesEnabled(false)
        map.getUiSettings().setZoomGesturesEnabled(false)
        map.getUiSettings().setRotateGesturesEnabled(false)
        map.getUiSettings().setTiltGesturesEnabled(false)
        map.setPrefetchesTiles(true)
        map.setStyle(styleUrl) { style ->
            styleHolder.value = style
        }
    }
}
