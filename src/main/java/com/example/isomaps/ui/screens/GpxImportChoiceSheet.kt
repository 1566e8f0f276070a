package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import java.util.Locale

/**
 * One choice of the track file sheet: a tinted icon, a title and a line under it (the card that
 * GpxImportChoiceSheetKt$$ExternalSyntheticLambda3, a lowered restart lambda, redraws).
 */
@Composable
fun ActionCard(icon: String, color: Color, title: String, subtitle: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(color.copy(alpha = 0.08f))
            .clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(color.copy(alpha = 0.18f)), contentAlignment = Alignment.Center) {
            FaIcon(icon, size = 18.dp, tint = color)
        }
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
            Text(subtitle, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * The choice sheet for a track file opened on the map (MapScreenLambda80 builds its
 * callbacks): its name and size, then show it on the map, save it as a trace, import it as an
 * activity (when [onImportActivity] is given) or cancel. [replacesTrace] says that a trace
 * already shown is replaced. [onDismiss] is the sheet's own dismissal.
 */
@Composable
fun GpxImportChoiceSheetContent(
    payload: GpxImportPayload,
    replacesTrace: Boolean,
    onDismiss: () -> Any?,
    onSaveAsTrace: () -> Any?,
    onShowOnMap: () -> Any?,
    onCancel: () -> Any?,
    onImportActivity: (() -> Any?)?,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(payload.name, fontWeight = FontWeight.Bold, fontSize = 18.sp)
        val stats = payload.stats
        Text(
            String.format(Locale.US, "%.1f km · %d m D+ · %d points", stats.distanceM / 1000.0, stats.gainM.toInt(), payload.coords.size),
            fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        ActionCard(
            "\uf279", Color(0xFF116CA9), "Show on map",
            if (replacesTrace) "Replaces the trace shown on the map" else "Draw the track and its profile",
        ) { onShowOnMap() }
        ActionCard("\uf0c7", Color(0xFF2E7D32), "Save as trace", "Add it to my traces") { onSaveAsTrace() }
        if (onImportActivity != null) {
            ActionCard("\uf554", Color(0xFFEC672E), "Import as activity", "Record it as an outing I did") { onImportActivity() }
        }
        TextButton({ onCancel(); onDismiss() }, Modifier.align(Alignment.End)) { Text("Cancel") }
    }
}
