/*
 * Compose card that shows offline download progress from values passed in by the caller, with no
 * state of its own. Its two clickable parts build MapScreenLambda69 callbacks, so the actual work
 * happens there. The header button uses kind 1, which clears the queue, resets the zone fields and
 * discards the active region. The full-width surface uses kind 2, which backgrounds the download
 * and posts a notification when a zone total is set.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.isomaps.R

// ── Progression du téléchargement hors ligne ──

@Composable
internal fun OfflineDownloadProgress(
    progress: Float,
    title: String,
    percent: Int,
    sizeText: String,
    mouvementText: String,
    offlineViewModel: OfflineMapViewModel
) {
    Column(
        modifier = Modifier.padding(12.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all remaining row width, which pushes the button to the
            // row's end.
            Text(
                stringResource(R.string.map_offline_download),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            TextButton(
                onClick = MapScreenLambda69(offlineViewModel, 1)
            ) { Text(stringResource(R.string.map_foreground_resume_btn), color = MaterialTheme.colorScheme.primary) }
        }
        Spacer(Modifier.height(8.dp))
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
            color = MaterialTheme.colorScheme.primary
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "$title$percent% \u00b7 $sizeText \u00b7 $mouvementText",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(10.dp))
        Surface(
            onClick = MapScreenLambda69(offlineViewModel, 2),
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
        ) {
            Row(
                modifier = Modifier.padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                Text("\u2714  ${stringResource(R.string.auth_ok)}", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            }
        }
    }
}
