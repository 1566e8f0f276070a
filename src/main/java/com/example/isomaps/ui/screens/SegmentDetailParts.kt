package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.model.SegmentEffort
import com.example.isomaps.model.SegmentFormat
import com.example.isomaps.util.FaIcon
import com.isomaps.R

/** The segment's status (active or proposed) on a tinted pill. */
@Composable
fun DetailStatusBadge(detail: PersonalSegment) {
    val color = if (detail.isActive) SegActive else MaterialTheme.colorScheme.onSurfaceVariant
    Text(
        stringResource(if (detail.isActive) R.string.segments_status_active else R.string.segments_status_proposed),
        Modifier.background(color.copy(alpha = 0.12f), RoundedCornerShape(50)).padding(horizontal = 10.dp, vertical = 4.dp),
        color = color, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium,
    )
}

/** One metric of a segment: a glyph, the value and its label, in an equal share of the row. */
@Composable
fun RowScope.MetricCard(label: String, value: String, icon: String) {
    Column(
        Modifier.weight(1f).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(10.dp)).padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        FaIcon(icon, tint = SegActive)
        Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
    }
}

/** A leaderboard line: rank, elapsed time and average speed; the first rank is the record. */
@Composable
fun EffortRow(effort: SegmentEffort) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("#${effort.rank}", Modifier.padding(end = 12.dp), fontWeight = FontWeight.Bold,
            color = if (effort.rank == 1) SegActive else Color.Unspecified)
        Column(Modifier.weight(1f)) {
            Text(SegmentFormat.time(effort.elapsedTimeS), fontWeight = FontWeight.SemiBold)
            effort.startedAt?.let { Text(it.take(10), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        if (effort.rank == 1) Text(stringResource(R.string.segments_leaderboard_record), color = SegActive, style = MaterialTheme.typography.labelSmall)
        Text(SegmentFormat.speed(effort.avgSpeedMps), Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodySmall)
    }
}
