/*
 * Sets up a ready MapLibre map for a meeting point: it hides the logo and attribution, then loads
 * the style and hands the point to a listener.
 */
package com.example.isomaps.ui.screens

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

internal class MeetingPointMapReadyCallback(
    private val styleUrl: String,
    private val latitude: Double,
    private val longitude: Double,
    private val label: String,
) : OnMapReadyCallback {
    override fun onMapReady(map: MapLibreMap) {
        val uiSettings = map.uiSettings
        uiSettings.setLogoEnabled(false)
        uiSettings.setAttributionEnabled(false)
        val listener = MeetingPointStyleLoadedListener(map, latitude, longitude, label)
        // The coordinates and label reach the map only through this listener, which runs after the
        // style at styleUrl has loaded.
        map.setStyle(styleUrl, listener)
    }
}
