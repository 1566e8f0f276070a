package com.example.isomaps.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.isomaps.model.Layer

/*
 * Rows of the layer sheet (UnifiedLayerSheet in TrialBannerView.kt) whose bodies are the content
 * classes of this package: each function composes the class built with its arguments.
 */

/** Base-map row: thumbnail and name; a lock when the layer is premium and the user is not ([premium]). */
@Composable
fun MapLayerItemContent(layer: Layer, premium: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(
            model = layerImageModel(layer.imageName),
            contentDescription = layer.name,
            modifier = Modifier.size(36.dp).clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = layer.name ?: "",
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (layer.isPremium == true && !premium) {
            Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
        }
    }
}

/** Weather (WMS) layer row: the same look as [MapLayerItem]. */
@Composable
fun WMSLayerItem(layer: Layer, selected: Boolean, onClick: () -> Unit, premium: Boolean) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerLow,
        border = if (selected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
    ) { MapLayerItemContent(layer = layer, premium = premium) }
}

/** Collapsible category header: emoji, title, number of layers and an arrow. */
@Composable
fun SectionHeaderRow(title: String, emoji: String, expanded: Boolean, count: Int, onToggle: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(emoji)
        Spacer(Modifier.width(8.dp))
        Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
        Text("$count", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.width(8.dp))
        Text(if (expanded) "▲" else "▼", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Offline zone row ([OfflineZoneRowContent] kind 0). */
@Composable
fun OfflineZoneContent(ui: OfflineZoneUi, onClick: () -> Unit) {
    OfflineZoneRowContent(ui, onClick, 0).invoke()
}

/** Overlay entry with switch (or lock) and opacity slider ([UnifiedLayerSheetContent]). */
@Composable
fun OverlayLayerContent(
    layer: Layer,
    isActive: Boolean,
    isPremiumLocked: Boolean,
    onToggle: () -> Unit,
    opacity: Float,
    onOpacityChange: (Float) -> Unit,
) {
    UnifiedLayerSheetContent(isActive, isPremiumLocked, layer, onToggle, opacity, onOpacityChange).invoke()
}

/** Row of the reorder list ([LayerRowContent]): [itemKey] names a layer without a name. */
@Composable
fun OverlayReorderRowContent(layer: Layer, itemKey: String, opacity: Float) {
    LayerRowContent(layer, itemKey, opacity).invoke()
}
