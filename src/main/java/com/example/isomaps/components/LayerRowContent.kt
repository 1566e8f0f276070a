/*
 * Renders one layer as a list row: a rounded thumbnail, the layer's name, its percentage and a
 * drag-handle icon, laid out left to right. The class is itself a composable lambda, so the three
 * constructor values are captured once and read on every recomposition of the slot it fills.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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

/**
 * Passed where a composable content lambda is expected; percent is shown truncated, not rounded.
 */
internal class LayerRowContent(
    private val layer: Layer,
    private val fallbackName: String,
    private val percent: Float
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The thumbnail is cropped to fill a 36 dp square and clipped to 8 dp corners, so
            // images of any shape keep the row layout steady.
            AsyncImage(
                model = layerImageModel(layer.imageName),
                contentDescription = layer.name,
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )

            Spacer(Modifier.width(12.dp))

            // A null layer name falls back to fallbackName. weight(1f) gives the name all the
            // width its fixed-size siblings leave, and the one-line ellipsis keeps a long name
            // from pushing the percentage and handle out of the row.
            Text(
                text = layer.name ?: fallbackName,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            Text(
                text = "${percent.toInt()}%",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            Spacer(Modifier.width(8.dp))

            // The handle is decorative with a null contentDescription, so screen readers skip it.
            Icon(
                imageVector = Icons.Filled.DragHandle,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
