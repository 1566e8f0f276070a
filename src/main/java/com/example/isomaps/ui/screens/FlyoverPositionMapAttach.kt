/*
 * Fetches the map asynchronously and hands setup to FlyoverPositionMapReadyCallback with the
 * starting fraction and the shared styleReady and fitState flags.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.HikePoint

import org.maplibre.android.maps.MapView

internal suspend fun attachFlyoverPositionMap(
    mapView: MapView,
    context: android.content.Context,
    points: List<HikePoint>,
    fraction: Double,
    styleReady: androidx.compose.runtime.MutableState<Boolean>,
    fitState: androidx.compose.runtime.MutableState<Boolean>,
) {
    mapView.getMapAsync(FlyoverPositionMapReadyCallback(context, points, fraction, styleReady, fitState))
}
