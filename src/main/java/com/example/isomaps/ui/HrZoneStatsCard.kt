/*
 * Shows the heart-rate zone split of a search answer as one horizontal bar per zone. Each bar is
 * filled to the zone's percentage, and the zone equal to hrZone is drawn stronger.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.SearchInterpretation

// Carte des zones cardiaques d'une réponse de recherche : une barre par zone (part en %), la zone
// demandée (hr_zone) mise en avant
@Composable
fun HrZoneStatsCard(interpretation: SearchInterpretation) {
    // The card spans the full width and takes its content from the interpretation alone.
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The activity name is shown only when it exists.
            interpretation.activityName?.let {
                Text(it, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
            }
            // A null zone list leaves just the name, or an empty card.
            interpretation.zones.orEmpty().forEach { z ->
                val highlighted = z.zone == interpretation.hrZone
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The fixed 32 dp label width keeps all tracks starting at the same x.
                    Text("Z${z.zone}", Modifier.width(32.dp),
                        fontWeight = if (highlighted) FontWeight.Bold else FontWeight.Normal,
                        style = MaterialTheme.typography.bodySmall)
                    // The grey track takes the width left between the label and the percentage.
                    Box(Modifier.weight(1f).height(10.dp).clip(RoundedCornerShape(5.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)) {
                        // The percentage is clamped before scaling. For example, 37 fills 0.37 of
                        // the track, and 140 fills all of it.
                        Box(Modifier.fillMaxHeight().fillMaxWidth(z.pct.coerceIn(0, 100) / 100f)
                            .background(if (highlighted) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)))
                    }
                    // The text shows the raw percentage, not the clamped value.
                    Text("${z.pct} %", Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
