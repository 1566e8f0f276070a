/*
 * Fetches route attributes for the snapped trace and passes the hard SAC segment coordinates to
 * draw, or removes the SAC layer and source once fewer than two snapped points remain.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid

import org.maplibre.android.maps.Style

/**
 * Requests the hard SAC segments for the snapped trace and draws them on the map.
 */
suspend fun drawHardSacSegments(
    viewModel: TraceGpxViewModelAndroid,
    api: com.example.isomaps.network.ApiService?,
    styleState: MutableState<Style?>,
) {
    // Without a map instance nothing happens, including the layer cleanup below.
    val map = viewModel.mapLibreMap ?: return
    val pts = viewModel.state.snapped
    if (pts.size < 2) {
        // Remove SAC layer if track is cleared
        styleState.value?.let { style ->
            try { style.removeLayer("sac-hard-line") } catch (_: Exception) {}
            // Each removal is guarded on its own so a missing layer still lets the source be
            // removed; the layer goes first because MapLibre keeps a source that a layer still
            // uses.
            try { style.removeSource("sac-hard-source") } catch (_: Exception) {}
        }
        return
    }
    val service = api ?: return
    // Only latitude and longitude are carried over; the other two GpxCoord fields stay null.
    val gpx = pts.map { com.example.isomaps.util.GpxCoord(it.latitude, it.longitude, null, null) }
    val snapped = com.example.isomaps.network.RouteProfileService.fetchRouteAttributes(service.routeAttributesApi, gpx, false)
    // A null response or missing SAC data gives an empty list, which is still handed to draw.
    val coords: List<List<List<Double>>> = snapped?.sac?.hardSegments
        ?.map { it.coords }
        ?: emptyList()
    com.example.isomaps.util.draw(coords, map)
}
