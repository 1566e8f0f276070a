/*
 * Suspend block that draws the hard segments of the current route on the map. It does nothing
 * until both the map and its style exist. It then picks at least two route points, asks
 * RouteProfileService for route attributes, and passes the hard-segment coordinate lists to draw.
 * If fewer than two points are available, it removes the "sac-hard-line" layer and the
 * "sac-hard-source" source.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.HikePoint
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.RouteProfileService
import com.example.isomaps.util.GpxCoord
import com.example.isomaps.util.draw
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

internal class MapScreenRouteAttributesEffect(
    private val referenceTracePoints: List<HikePoint>,
    private val apiService: ApiService,
    private val mapLibreMapState: MutableState<MapLibreMap?>,
    private val currentStyleState: MutableState<Style?>,
    private val lastGpxCoordsState: MutableState<List<GpxCoord>?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Returning here leaves any overlay already on the map untouched.
        val map: MapLibreMap = mapLibreMapState.value ?: return
        val style: Style = currentStyleState.value ?: return
        // Prefer the last loaded GPX track, fall back to the reference trace
        val cachedCoords = lastGpxCoordsState.value
        // Example: a cached GPX list with one point is skipped, and a three-point reference trace
        // becomes three GpxCoords with null as the fourth argument.
        val routeCoords: List<GpxCoord> = if (cachedCoords != null && cachedCoords.size >= 2) {
            cachedCoords
        } else if (referenceTracePoints.size >= 2) {
            referenceTracePoints.map { point -> GpxCoord(point.lat, point.lon, point.elevation, null) }
        } else {
            emptyList()
        }
        if (routeCoords.size < 2) {
            // No usable route: remove the hard-segment overlay if present
            try {
                style.removeLayer("sac-hard-line")
            } catch (exception: Exception) {
            }
            try {
                style.removeSource("sac-hard-source")
            } catch (exception: Exception) {
            }
            return
        }
        val response = RouteProfileService.fetchRouteAttributes(apiService.routeAttributesApi, routeCoords, false)
        // A null response or missing sac data becomes an empty list, which is still handed to
        // draw.
        val hardCoords = response?.sac?.hardSegments?.map { it.coords } ?: emptyList()
        draw(hardCoords, map)
    }
}
