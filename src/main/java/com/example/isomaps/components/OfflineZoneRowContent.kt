/*
 * Draws one offline download zone, either as an inline row or, for any kind other than 0, by
 * handing the same zone and callback to OfflineZoneItem. The inline row shows a map icon, the zone
 * name, a summary line of layer names and size, a status indicator and a settings button that
 * fires onClick. Everything displayed is read from the OfflineZoneUi given at construction.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * kind defaults to 0, which selects the inline layout.
 */
internal class OfflineZoneRowContent(
    private val ui: OfflineZoneUi,
    private val onClick: () -> Unit,
    private val kind: Int = 0
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            0 -> Row(
                modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Filled.Map,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.width(12.dp))
                // weight(1f) lets the text column take the free width, so the status indicator and
                // settings button stay at the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = ui.name,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.titleSmall
                    )
                    val size = buildString {
                        if (ui.layerNames.isNotEmpty()) {
                            append(ui.layerNames.joinToString(" · "))
                        }
                        // The separator is added only when there are layer names. This gives, for
                        // example, "Topo · Trails  •  12.5 MB", or just "12.5 MB" for a zone with
                        // no names.
                        if (ui.layerNames.isNotEmpty()) append("  •  ")
                        // Binary units are used: 13107200 bytes / 1048576 = 12.5, printed with one
                        // decimal in the device locale's number format.
                        append("%.1f MB".format(ui.sizeBytes / (1024.0 * 1024.0)))
                    }
                    Text(
                        text = size,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Precedence applies here: an active download shows progress even if allComplete
                // is also true. The error icon appears only when neither holds.
                if (ui.anyDownloading) {
                    // progress goes straight to the determinate indicator, which draws a value
                    // from 0 to 1 as the filled fraction of the ring.
                    CircularProgressIndicator(
                        progress = ui.progress,
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp
                    )
                } else if (ui.allComplete) {
                    Icon(
                        imageVector = Icons.Filled.CheckCircle,
                        contentDescription = "Completed",
                        modifier = Modifier.size(20.dp),
                        tint = Color(0xFF4CAF50)
                    )
                } else {
                    Icon(
                        imageVector = Icons.Filled.Warning,
                        contentDescription = "Error",
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.error
                    )
                }

                Spacer(Modifier.width(8.dp))
                // This button is the only place onClick is wired in the inline layout; the row
                // itself is not clickable.
                IconButton(onClick = onClick) {
                    Icon(Icons.Filled.Settings, contentDescription = "Manage zone")
                }
            }
            else -> OfflineZoneItem(ui, onClick)
        }
    }
}
