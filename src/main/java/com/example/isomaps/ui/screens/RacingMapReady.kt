/*
 * Runs as the first stage of the racing map. When the map is ready, it hides attribution and logo,
 * places the camera, then loads the style and hands off to RacingStyleLoaded. The camera is set
 * before setStyle, so the initial view does not wait for the style.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.model.OrienteeringCourse
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

class RacingMapReady(
    private val course: OrienteeringCourse?,
    private val styleUrl: String,
    private val points: State<List<OrienteeringControlPoint>>,
    private val skipLocation: Boolean,
    private val context: Context,
    private val selected: State<Set<String>>,
    private val ready: MutableState<Boolean>,
) : OnMapReadyCallback {
    override fun onMapReady(map: MapLibreMap) {
        map.getUiSettings().setAttributionEnabled(false)
        map.getUiSettings().setLogoEnabled(false)
        // Each coordinate falls back in order: course centre, then the first point, then a
        // constant. For example, a null course with an empty list gives (46.0, 2.0). Latitude and
        // longitude fall back separately, so a course with only centerLat set pairs it with the
        // first point's lng.
        val lat = course?.centerLat
            ?: points.value.firstOrNull()?.lat
            ?: 46.0
        val lng = course?.centerLng
            ?: points.value.firstOrNull()?.lng
            ?: 2.0
        // Uses zoom 15.0 when there is no course or its defaultZoom is null.
        val zoom = course?.defaultZoom ?: 15.0
        map.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .target(LatLng(lat, lng))
                    .zoom(zoom)
                    .build()
            )
        )
        // The State holders themselves are passed on rather than their values, so
        // RacingStyleLoaded reads points and selection as they are once the style finishes
        // loading.
        map.setStyle(styleUrl, RacingStyleLoaded(skipLocation, map, context, course, points, selected, ready))
    }
}
