package com.example.isomaps.ui.screens

import com.example.isomaps.model.HikePoint

import org.maplibre.android.maps.MapView

/** Moves the position dot when its point index changes; the camera follows it if followCamera is set. */
internal suspend fun fitFlyoverDot(
    mapView: MapView,
    points: List<HikePoint>,
    fraction: Double,
    styleReady: androidx.compose.runtime.MutableState<Boolean>,
    fitState: androidx.compose.runtime.MutableState<Int>,
    followCamera: androidx.compose.runtime.MutableState<Boolean>,
) {
    // Before the style loads, the fo-pos-dot source does not exist yet.
    if (!styleReady.value || points.size < 2) return
    val idx = dotIndex(points, fraction)
    // Here fitState holds the last dot index, so repeated fractions that map to the same point do
    // nothing.
    if (idx == fitState.value) return
    fitState.value = idx
    mapView.getMapAsync(FlyoverDotMapReadyCallback(points, idx, followCamera))
}
