/*
 * Prepares a ready MapLibre map for a route trace: it hides the logo and attribution, then loads
 * the style. Drawing the trace and its markers waits in TraceStyleLoadedListener until loading
 * ends.
 */
package com.example.isomaps.ui.screens

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

internal class TraceMapReadyCallback(
    private val styleUrl: String,
    private val points: List<Pair<Double, Double>>,
    private val lineColor: String,
    private val meetingLatitude: Double?,
    private val meetingLongitude: Double?,
) : OnMapReadyCallback {
    override fun onMapReady(map: MapLibreMap) {
        val uiSettings = map.uiSettings
        uiSettings.setLogoEnabled(false)
        uiSettings.setAttributionEnabled(false)
        val listener = TraceStyleLoadedListener(map, points, lineColor, meetingLatitude, meetingLongitude)
        // lineColor goes to the listener unchanged and is parsed there as a color string.
        map.setStyle(styleUrl, listener)
    }
}
