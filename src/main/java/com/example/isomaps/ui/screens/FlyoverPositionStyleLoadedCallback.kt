/*
 * Draws the route line and position dot after the style loads, then centers the camera on the dot
 * the first time. Layers are added only with at least two points and no existing "fo-pos-line"
 * source, so a repeat call on the same style adds no duplicates. styleReady turns true in every
 * case, which lets fitFlyoverDot start moving the dot.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.HikePoint

import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

internal class FlyoverPositionStyleLoadedCallback(
    private val points: List<HikePoint>,
    private val fraction: Double,
    private val styleReady: androidx.compose.runtime.MutableState<Boolean>,
    private val fitState: androidx.compose.runtime.MutableState<Boolean>,
    private val map: MapLibreMap,
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        // The dot source is added in this same branch, so checking the line source alone also
        // covers the dot.
        if (points.size >= 2 && style.getSource("fo-pos-line") == null) {
            val coords = points.map { p -> Point.fromLngLat(p.lon, p.lat) }
            style.addSource(GeoJsonSource("fo-pos-line", Feature.fromGeometry(LineString.fromLngLats(coords))))
            style.addLayer(
                LineLayer("fo-pos-line-l", "fo-pos-line").withProperties(
                    PropertyFactory.lineColor("#FC4C01"), PropertyFactory.lineWidth(4f),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND), PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
                )
            )
            val idx = dotIndex(points, fraction)
            style.addSource(
                GeoJsonSource("fo-pos-dot", Feature.fromGeometry(Point.fromLngLat(points[idx].lon, points[idx].lat)))
            )
            style.addLayer(
                CircleLayer("fo-pos-dot-l", "fo-pos-dot").withProperties(
                    PropertyFactory.circleRadius(8f), PropertyFactory.circleColor("#FC4C01"),
                    PropertyFactory.circleStrokeColor("#FFFFFF"), PropertyFactory.circleStrokeWidth(2.5f)
                )
            )
        }
        // This is set even with fewer than two points, so styleReady being true does not mean the
        // layers exist.
        styleReady.value = true
        // After fitState is true this branch is skipped, so the zoom-15 centering happens only
        // while the flag is still false, and a user's later panning is kept.
        if (!fitState.value && points.size >= 2) {
            fitState.value = true
            val idx = dotIndex(points, fraction)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(points[idx].lat, points[idx].lon), 15.0))
        }
    }
}
