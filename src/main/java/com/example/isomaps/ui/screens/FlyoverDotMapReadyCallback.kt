/*
 * Places the position dot on the point at idx and, when followCamera is true, centers the camera
 * there without animation. fitFlyoverDot creates it only after the dot index has changed. It
 * writes to the "fo-pos-dot" source that FlyoverPositionStyleLoadedCallback adds.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.HikePoint

import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point

internal class FlyoverDotMapReadyCallback(
    private val points: List<HikePoint>,
    private val idx: Int,
    private val followCamera: androidx.compose.runtime.MutableState<Boolean>,
) : OnMapReadyCallback {
    override fun onMapReady(map: MapLibreMap) {
        // If the style is not loaded or has no "fo-pos-dot" source, the ?. chain skips the update
        // without error.
        map.style?.getSourceAs<GeoJsonSource>("fo-pos-dot")?.setGeoJson(
            Feature.fromGeometry(Point.fromLngLat(points[idx].lon, points[idx].lat))
        )
        if (followCamera.value) {
            map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(points[idx].lat, points[idx].lon)))
        }
    }
}
