/*
 * Draws a route trace on a MapLibre style once it has loaded. It first removes every marker and
 * the trace layers and source left by an earlier run. Then, if there are points, it builds a
 * GeoJSON LineString and adds an outline layer under a colored line. It places a start marker and
 * an optional meeting-point marker, and finally fits the camera to the trace.
 */
package com.example.isomaps.ui.screens

import android.graphics.Color
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource

internal class TraceStyleLoadedListener(
    private val map: MapLibreMap,
    private val points: List<Pair<Double, Double>>,
    private val lineColor: String,
    private val meetingLatitude: Double?,
    private val meetingLongitude: Double?,
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        // Clear markers and trace layers left from a previous load
        for (marker in map.markers) {
            map.removeMarker(marker)
        }
        // Each removal is wrapped on its own, so a failure on one id does not skip the rest. The
        // layers are removed before the source they read from.
        try {
            style.removeLayer("trace-line")
        } catch (e: Exception) {
        }
        try {
            style.removeLayer("trace-outline")
        } catch (e: Exception) {
        }
        try {
            style.removeSource("trace-source")
        } catch (e: Exception) {
        }
        if (points.isNotEmpty()) {
            // TraceCoordinateFormatter(3) turns each pair into one coordinate entry. The entries
            // are comma-joined inside the coordinates array of a single Feature.
            val geoJson = "{\"type\":\"Feature\",\"geometry\":{\"type\":\"LineString\",\"coordinates\":[" +
                points.joinToString(",", transform = TraceCoordinateFormatter(3)) + "]}}"
            style.addSource(GeoJsonSource("trace-source", geoJson))
            // The outline is added first, so this wider line (width 6, black at alpha 51 of 255,
            // about 20%) sits under the width-4 line added next. The result is a thin dark edge on
            // each side.
            val outlineLayer: Layer = LineLayer("trace-outline", "trace-source")
            outlineLayer.setProperties(
                PropertyFactory.lineColor(Color.argb(51, 0, 0, 0)),
                PropertyFactory.lineWidth(6.0f),
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
            )
            style.addLayer(outlineLayer)
            val lineLayer: Layer = LineLayer("trace-line", "trace-source")
            lineLayer.setProperties(
                PropertyFactory.lineColor(Color.parseColor(lineColor)),
                PropertyFactory.lineWidth(4.0f),
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
            )
            style.addLayer(lineLayer)
            if (points.isNotEmpty()) {
                // The first pair is the start; its first element is used as latitude and its
                // second as longitude.
                val start = points.first()
                val options = MarkerOptions()
                options.position(LatLng(start.first, start.second))
                options.title("D\u00e9part")
                map.addMarker(options)
            }
            // The meeting marker needs both coordinates; if either is null, it is left out. It is
            // added only when the trace has points.
            if (meetingLatitude != null && meetingLongitude != null) {
                val options = MarkerOptions()
                options.position(LatLng(meetingLatitude, meetingLongitude))
                options.title("Point de RDV")
                map.addMarker(options)
            }
            // Only trace points shape the bounds; the meeting point does not.
            val boundsBuilder = LatLngBounds.Builder()
            for (point in points) {
                boundsBuilder.include(LatLng(point.first, point.second))
            }
            // Building the bounds fails when the trace has too few distinct points
            try {
                val bounds = boundsBuilder.build()
                // Padding of 40 on each side keeps the line and its markers away from the screen
                // edges.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40, 40, 40, 40))
            } catch (e: Exception) {
            }
        }
    }
}
