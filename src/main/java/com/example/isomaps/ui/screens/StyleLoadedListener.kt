/*
 * Copies the map's style into a separate Compose state whenever MapLibre reports that a style
 * finished loading.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style

class StyleLoadedListener(
    private val mapState: MutableState<MapLibreMap?>,
    private val styleState: MutableState<Style?>
) : MapView.OnDidFinishLoadingStyleListener {
    override fun onDidFinishLoadingStyle() {
        // When the map state is null or the map has no style yet, the style state keeps its
        // previous value.
        mapState.value?.style?.let { styleState.value = it }
    }
}
