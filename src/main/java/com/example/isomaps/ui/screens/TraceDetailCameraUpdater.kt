/*
 * Draws a hike trace on a MapLibre map and animates the camera to show it. Both methods read the
 * map and style from Compose state and return without effect while either is null or the trace has
 * fewer than two points, so they only work once both are set. fitBounds frames every point, while
 * centerOnRoute aims at the box midpoint at a fixed zoom.
 */
package com.example.isomaps.ui.screens

import org.maplibre.android.geometry.LatLngBounds
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.HikePoint
import com.example.isomaps.util.drawRoute
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

class TraceDetailCameraUpdater(
    private val tracePoints: List<HikePoint>,
    private val mapLibreMapState: MutableState<MapLibreMap?>,
    private val mapStyleState: MutableState<Style?>
) {
    fun fitBounds() {
        val map = mapLibreMapState.value ?: return
        val style = mapStyleState.value ?: return
        if (tracePoints.size < 2) {
            return
        }
        // The route is drawn again on each call, before the camera moves.
        drawRoute(map, style, tracePoints)
        if (tracePoints.size >= 2) {
            // Collects every route point and builds the bounds the camera is fitted to.
            val builder = LatLngBounds.Builder()
            for (point in tracePoints) {
                builder.include(LatLng(point.lat, point.lng))
            }
            val bounds = builder.build()
            // Pads the bounds by 40 pixels on the left, top, right and bottom.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40, 40, 40, 40))
        }
    }

    fun centerOnRoute() {
        val map = mapLibreMapState.value ?: return
        val style = mapStyleState.value ?: return
        if (tracePoints.size < 2) {
            return
        }
        drawRoute(map, style, tracePoints)
        if (tracePoints.size >= 2) {
            val minLat = tracePoints.minOf { it.lat }
            val maxLat = tracePoints.maxOf { it.lat }
            val minLng = tracePoints.minOf { it.lng }
            val maxLng = tracePoints.maxOf { it.lng }
            // Uses the midpoint of the bounding box, not the mean of the points: latitudes 45.0
            // and 46.0 give 45.5.
            val center = LatLng((minLat + maxLat) / 2.0, (minLng + maxLng) / 2.0)
            map.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(center)
                        .zoom(12.0)
                        .build()
                )
            )
        }
    }
}
