package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.isomaps.model.Layer

// Item content of the layer picker list: one selectable row per layer.
class LayerPickItemContent(
    private val items: List<Layer>,
    private val selectedUrls: SnapshotStateList<String>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must be within items. Every row receives the same selectedUrls list.
        val item = items[index]
        LayerPickRow(selectedUrls, item)
    }
}
