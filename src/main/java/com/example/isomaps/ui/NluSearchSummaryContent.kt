/*
 * Renders two parts of a search result inside the caller's Column: a headline value with optional
 * record and basis lines, and a bar chart of heart-rate zones. Each part checks that status is
 * "ok" and that its data is present, and otherwise shows the shared empty-state string. The zone
 * chart takes its label and colour for each zone from hrZonePalette, indexed by zone number.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.util.formatDuration
import com.isomaps.R

@Composable
internal fun ColumnScope.NluSearchSummaryContent(interpretation: SearchInterpretation) {
    if (interpretation.status == "ok" && interpretation.value != null) {
        // Durations are already written out in h/min, so the raw "s" unit is not appended.
        val unit = interpretation.unit.takeIf { it != "s" } ?: ""
        // Durations drop leftover seconds. For example, 3725 s gives "1 h 2 min" and 300 s gives
        // "5 min". Fractional seconds are cut by toInt first.
        val formattedValue = when (interpretation.unit) {
            "s" -> {
                val secs = interpretation.value!!.toInt()
                if (secs >= 3600) "${secs / 3600} h ${(secs % 3600) / 60} min"
                else "${secs / 60} min"
            }
            "km", "km/h" -> {
                val d = interpretation.value!!
                // Whole distances or speeds print with no decimals, so 12.0 gives "12" while 12.34
                // gives "12.3". This format call uses the default locale, so the decimal mark can
                // be a comma.
                if (d == d.toInt().toDouble()) d.toInt().toString()
                else "%.1f".format(interpretation.value)
            }
            // With no unit or an unknown unit, the value is truncated toward zero, so 7.9 gives
            // "7". The unit text is then the unit itself, or empty when it is null.
            null -> interpretation.value!!.toInt().toString()
            else -> interpretation.value!!.toInt().toString()
        }
        // The trim drops the trailing space left when unit is empty, as it is for durations.
        Text(
            text = "$formattedValue $unit".trim(),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium
        )
        interpretation.recordName?.takeIf { it.isNotBlank() }?.let { recordName ->
            Text(
                text = "🏆 $recordName",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // The basis line appears whenever activityCount is present, even when it is zero.
        val snapshotCount = interpretation.activityCount?.toInt()
        if (snapshotCount != null) {
            Text(
                text = stringResource(R.string.search_stats_basis, snapshotCount),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    } else {
        Text(stringResource(R.string.search_stats_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
internal fun ColumnScope.NluSearchZonesContent(interpretation: SearchInterpretation) {
    val zones = interpretation.zones
    // A missing, empty or non-ok zone list shows only the empty-state text. The early return means
    // no basis line is drawn either.
    if (interpretation.status != "ok" || zones.isNullOrEmpty()) {
        Text(stringResource(R.string.search_stats_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
        return
    }
    // Sorting by zone number makes the rows appear in ascending order whatever order the input
    // has.
    val sorted = zones.sortedBy { it.zone }
    sorted.forEach { zone ->
        val (labelRes, color) = hrZonePalette[(zone.zone - 1).coerceIn(0, 4)]
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.width(96.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.size(8.dp).background(color, RoundedCornerShape(4.dp)))
                Spacer(Modifier.width(4.dp))
                Text(stringResource(labelRes), maxLines = 1, style = MaterialTheme.typography.bodySmall)
            }
            // weight(1f) gives the bar track whatever width is left after the fixed 96, 34 and 56
            // dp columns.
            Box(Modifier.weight(1f).height(12.dp)) {
                // The fill fraction is pct/100 held within 0.02 to 1. So 45 fills 0.45 of the
                // track, 0 still shows a thin sliver, and anything over 100 fills the whole track.
                Box(
                    Modifier
                        .fillMaxHeight()
                        .fillMaxWidth((zone.pct / 100f).coerceIn(0.02f, 1f))
                        .background(color.copy(alpha = 0.8f), RoundedCornerShape(3.dp))
                )
            }
            Text(
                text = "${zone.pct}%",
                modifier = Modifier.width(34.dp),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = formatDuration(zone.value.toLong()),
                modifier = Modifier.width(56.dp),
                textAlign = TextAlign.End,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
    interpretation.activityCount?.let {
        Text(
            text = stringResource(R.string.search_stats_basis, it.toInt()),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/** Label and colour of the heart-rate zones 1 to 5, as the goals screen draws them. */
private val hrZonePalette: List<Pair<Int, Color>> = listOf(
    R.string.hr_zone_rest to Color(4288585374L),
    R.string.hr_zone_endurance to Color(4280391411L),
    R.string.hr_zone_tempo to Color(4283215696L),
    R.string.hr_zone_threshold to Color(4294940672L),
    R.string.hr_zone_max to Color(4293212469L),
)
