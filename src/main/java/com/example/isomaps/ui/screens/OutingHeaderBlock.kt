package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Outing

// En-tête d'une sortie : activité, titre, date et heure, lieu de rendez-vous, organisateur
@Composable
fun OutingHeaderBlock(outing: Outing) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        outing.activity_type?.let {
            Text(it.name, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
        }
        Text(outing.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        val date = listOfNotNull(outing.date, outing.start_time.takeUnless { outing.time_unspecified })
        if (date.isNotEmpty()) {
            Text(date.joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium)
        }
        (outing.meeting_point_name ?: outing.meeting_point)?.let {
            Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        outing.community?.let {
            Text(it.name, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}
