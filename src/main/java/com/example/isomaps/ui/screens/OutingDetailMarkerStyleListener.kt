/*
 * Once the map style loads, shows one outing location: clears existing markers, adds a titled
 * marker at the given coordinates, then centers the camera there.
 */
package com.example.isomaps.ui.screens

import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

/** Replaces all markers with a single titled marker and moves the camera to it at zoom 13. */
internal class OutingDetailMarkerStyleListener(
    private val map: MapLibreMap,
    private val lat: Double,
    private val lng: Double,
    private val title: String,
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        // Clearing first means repeated style loads leave one marker rather than stacking
        // duplicates.
        map.markers.forEach { map.removeMarker(it) }
        map.addMarker(
            MarkerOptions()
                .position(LatLng(lat, lng))
                .title(title),
        )
        // moveCamera jumps instantly, without animation.
        map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(lat, lng),
                13.0,
            ),
        )
    }
}
