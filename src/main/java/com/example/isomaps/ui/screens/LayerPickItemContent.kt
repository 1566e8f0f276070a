package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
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

/** One layer of the picker: ticking it adds its url to [selectedUrls], unticking removes it. */
@Composable
fun LayerPickRow(selectedUrls: SnapshotStateList<String>, layer: Layer) {
    val url = layer.url ?: return
    androidx.compose.foundation.layout.Row(
        androidx.compose.ui.Modifier.fillMaxWidth().clickable { if (!selectedUrls.remove(url)) selectedUrls.add(url) }.padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        androidx.compose.material3.Checkbox(url in selectedUrls, { if (it) selectedUrls.add(url) else selectedUrls.remove(url) })
        androidx.compose.material3.Text(layer.name ?: url)
    }
}
