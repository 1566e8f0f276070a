package com.example.isomaps.ui.screens

import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

/**
 * One trace point (latitude, longitude) as a GeoJSON position "[lng,lat]", for the LineString
 * that TraceStyleLoadedListener builds. [kind] is the selector its caller passes (3).
 */
internal class TraceCoordinateFormatter(private val kind: Int) : (Pair<Double, Double>) -> CharSequence {
    override fun invoke(point: Pair<Double, Double>): CharSequence = "[${point.second},${point.first}]"
}

/**
 * Draws the meeting point of an outing once the map's style has loaded: earlier markers are
 * removed, one marker titled [label] is placed and the camera centres on it.
 */
internal class MeetingPointStyleLoadedListener(
    private val map: MapLibreMap,
    private val latitude: Double,
    private val longitude: Double,
    private val label: String,
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        for (marker in map.markers) {
            map.removeMarker(marker)
        }
        val position = LatLng(latitude, longitude)
        map.addMarker(MarkerOptions().position(position).title(label))
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14.0))
    }
}
