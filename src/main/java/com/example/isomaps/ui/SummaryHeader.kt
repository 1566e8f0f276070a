/*
 * Shows a search summary as one bold total line followed by one muted line per activity type,
 * every distance printed with one decimal.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.SearchSummary

// En-tête d'un résumé de recherche : nombre d'activités et distance totale, puis le détail par type
@Composable
fun SummaryHeader(summary: SearchSummary) {
    // The vertical padding spaces the header from the result rows above and below it.
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // format uses the device's default locale, so the separator follows it: 12.34 km prints
        // "12.3" in English and "12,3" in French.
        Text("${summary.totalCount} · ${"%.1f".format(summary.totalDistanceKm)} km",
            fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        // A null byActivity becomes an empty list, so only the total line shows; a null activity
        // name prints as a dash.
        summary.byActivity.orEmpty().forEach { a ->
            Text("${a.activityName ?: "—"} : ${a.count} · ${"%.1f".format(a.distanceKm)} km",
                color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}
