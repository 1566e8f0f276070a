package com.example.isomaps.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.example.isomaps.model.Layer

// One MapLayerItem per layer; the layer whose url is the selected style is marked as selected
fun LazyListScope.mapLayerItems(
    layers: List<Layer>,
    selectedStyleUrl: String,
    onSelectLayer: (String, Int, Boolean) -> Unit,
    canUsePremium: Boolean
) {
    // The match is by exact string equality. A null url never matches, and several layers with the
    // same url are all marked selected.
    items(layers) { layer ->
        MapLayerItem(
            layer,
            layer.url == selectedStyleUrl,
            { MapTabContentClick(layer, onSelectLayer, canUsePremium) },
            canUsePremium
        )
    }
}
