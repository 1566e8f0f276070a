/*
 * Renders one RecurringTemplate as a full-width card of stacked text lines, with the title
 * emphasised and the recurrence text in the primary colour.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.RecurringTemplate

// Carte d'une sortie récurrente : titre, récurrence, lieu de rendez-vous et durée estimée
@Composable
fun RecurringTemplateCard(template: RecurringTemplate) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text(template.title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
            Text(template.recurrenceDescription, color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall)
            // Optional line: a null meeting point drops the line entirely instead of leaving a
            // blank one.
            template.meeting_point_name?.let {
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // Same for the duration, which is formatted by formatDuration from the components
            // package and shown in the muted colour like the meeting point.
            template.estimated_duration?.let {
                Text(com.example.isomaps.ui.components.formatDuration(it),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
