/*
 * Runs once the map style has loaded. It optionally activates the location component, draws the
 * control points, fits the camera to them, and sets ready to true last. A location failure and a
 * list of fewer than two points both skip ahead rather than return, so ready is still set in those
 * cases.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.model.OrienteeringCourse
import com.example.isomaps.util.AppLog
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.location.LocationComponentActivationOptions
import org.maplibre.android.location.modes.CameraMode
import org.maplibre.android.location.modes.RenderMode
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

class RacingStyleLoaded(
    private val skipLocation: Boolean,
    private val map: MapLibreMap,
    private val context: Context,
    private val course: OrienteeringCourse?,
    private val points: State<List<OrienteeringControlPoint>>,
    private val selected: State<Set<String>>,
    private val ready: MutableState<Boolean>,
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        if (!skipLocation) {
            // Any exception from location setup is logged and swallowed, so the control points
            // below are still drawn.
            try {
                val lc = map.locationComponent
                lc.activateLocationComponent(
                    LocationComponentActivationOptions.builder(context, style).build()
                )
                lc.isLocationComponentEnabled = true
                // With CameraMode.NONE the camera does not follow the device location, so the fit
                // to points below keeps its view.
                lc.cameraMode = CameraMode.NONE
                lc.renderMode = RenderMode.COMPASS
            } catch (e: Exception) {
                AppLog.e("Orienteering", "Location component failed: ${e.message}")
            }
        }

        // Uses the same 25.0 radius default as RacingCourseRedraw.
        addControlPointsToMap(style, points.value, selected.value, course?.defaultRadiusM ?: 25.0)

        // Fitting needs at least two points. With zero or one point, the camera stays where
        // RacingMapReady placed it.
        if (points.value.size >= 2) {
            val boundsBuilder = LatLngBounds.Builder()
            for (cp in points.value) {
                boundsBuilder.include(LatLng(cp.lat, cp.lng))
            }
            val bounds = boundsBuilder.build()
            // Requests a fit with 60 px padding on every side. The result can be null, which is
            // handled below.
            val camPos = map.getCameraForLatLngBounds(bounds, intArrayOf(60, 60, 60, 60))
            if (camPos != null) {
                // Zoom is capped at 15.0. For example, a computed fit of 18.2 becomes 15.0, while
                // 13.5 stays as it is.
                map.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder()
                            .target(camPos.target)
                            .zoom(minOf(camPos.zoom, 15.0))
                            .build()
                    )
                )
            } else {
                // When no camera could be computed, this falls back to a plain bounds fit with the
                // same padding and no zoom cap.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60, 60, 60, 60))
            }
        }
        ready.value = true
    }
}
