/*
 * Renders three statistics sections as composables inside a parent column: personal records as a
 * two-by-two tile grid, per-sport bars for the leading sports, and period totals as a two-by-two
 * tile grid with an optional caption. Every figure is formatted the same way: a raw value goes
 * through distanceDisplay or elevationDisplay with the isImperial flag, then numberText, then gets
 * a unit label from distanceUnit or elevationUnit. The functions keep no state of their own and
 * only read their arguments, so they recompose purely from the records, slices, totals and period
 * passed in.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.ui.util.RecordKind
import com.example.isomaps.ui.util.SportSlice
import com.example.isomaps.ui.util.StatsExtras
import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.ui.util.StatsRecords
import com.example.isomaps.ui.util.StatsTotals
import com.isomaps.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
internal fun ColumnScope.Content(
    records: StatsRecords,
    isImperial: Boolean,
    extras: StatsExtras
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The longest distance is stored in kilometres, so it is multiplied by 1000 to match
            // the metre scale that distanceDisplay receives from totals.distanceMeters.
            RecordTile(
                R.string.stats_record_longest, "\uf545", Modifier.weight(1f),
                numberText(distanceDisplay(records.longestDistanceKm * 1000, isImperial), 100.0) +
                        " " + distanceUnit(isImperial),
                RecordsCard_subtitle(extras, RecordKind.DISTANCE, records.longestDistanceDate)
            )
            RecordTile(
                R.string.stats_record_elevation, "\uf6fc", Modifier.weight(1f),
                numberText(
                    elevationDisplay(records.biggestElevationM, isImperial), 0.0
                ) + " " + elevationUnit(isImperial),
                RecordsCard_subtitle(extras, RecordKind.ELEVATION, records.biggestElevationDate)
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The week tile is multiplied by 1000 the same way, and its subtitle is the week's
            // start date from dateText rather than RecordsCard_subtitle.
            RecordTile(
                R.string.stats_record_week, "\uf783", Modifier.weight(1f),
                numberText(distanceDisplay(records.biggestWeekKm * 1000, isImperial), 100.0) +
                        " " + distanceUnit(isImperial),
                dateText(records.biggestWeekStart)
            )
            RecordTile(
                R.string.stats_record_outings, "\uf6ec", Modifier.weight(1f),
                records.totalOutings.toString(),
                stringResource(R.string.stats_record_outings_sub)
            )
        }
    }
}

@Composable
internal fun ColumnScope.SportBarsContent(
    slices: List<SportSlice>,
    metric: SportMetric,
    isImperial: Boolean
) {
    // With no slices there is nothing to rank or divide, so a hint is shown instead of bars.
    if (slices.isEmpty()) {
        EmptyHint()
    } else {
        // Both sums are computed, but only the one matching the chosen metric is used as the
        // denominator.
        val totalDistance = slices.sumOf { it.totalDistanceMeters }
        val totalTime = slices.sumOf { it.totalTimeSeconds }
        val total = if (metric == SportMetric.DISTANCE) totalDistance else totalTime
        // Sorting on the same metric as the total puts the largest contributors first, so take(6)
        // keeps the leading six.
        val sorted = slices.sortedByDescending {
            if (metric == SportMetric.DISTANCE) it.totalDistanceMeters else it.totalTimeSeconds
        }
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Only the leading sports get a bar; each bar shows its share of the total.
            sorted.take(6).forEach { slice ->
                val value = if (metric == SportMetric.DISTANCE) slice.totalDistanceMeters else slice.totalTimeSeconds
                // The total covers every slice, not just the six shown, so the visible shares can
                // add up to less than 1. For example, distances of 3000, 1000 and 1000 m give a
                // total of 5000 and shares of 0.6, 0.2 and 0.2. A zero total yields 0.0 instead of
                // dividing by zero.
                val share = if (total > 0.0) value / total else 0.0
                SportBarRow(slice, metric, share, isImperial)
            }
        }
    }
}

@Composable
internal fun ColumnScope.TotalsContent(
    totals: StatsTotals,
    period: StatsPeriod,
    isImperial: Boolean
) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        TotalTile(
            Modifier.weight(1f), "\uf545", R.string.stats_tile_distance,
            numberText(distanceDisplay(totals.distanceMeters, isImperial), 100.0),
            distanceUnit(isImperial), totals.distanceTrend
        )
        TotalTile(
            Modifier.weight(1f), "\uf6fc", R.string.stats_tile_elevation,
            numberText(elevationDisplay(totals.elevationMeters, isImperial), 0.0),
            elevationUnit(isImperial), totals.elevationTrend
        )
    }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Moving time is held in seconds and shown in hours; for example, 5400 s becomes 1.5
        // before numberText formats it.
        TotalTile(
            Modifier.weight(1f), "\uf017", R.string.stats_total_time,
            numberText(totals.movingTimeSeconds / 3600.0, 10.0),
            stringResource(R.string.stats_unit_hour), totals.movingTimeTrend
        )
        TotalTile(
            Modifier.weight(1f), "\uf6ec", R.string.stats_total_outings,
            totals.outings.toString(),
            stringResource(R.string.stats_unit_outings), totals.outingsTrend
        )
    }
    // Caption naming what the trends are compared against; shown only when some trend exists.
    val baseline: String? =
        if (totals.distanceTrend == null && totals.elevationTrend == null &&
            totals.movingTimeTrend == null && totals.outingsTrend == null
        ) {
            // All four trends are null, so there is nothing to compare and no caption is drawn.
            null
        } else {
            // The caption is chosen by the period's position in StatsPeriod, so reordering that
            // enum changes which text is shown. Any position after 2 throws.
            when (period.ordinal) {
                0 -> {
                    // The caption names last year together with today's day and month, formatted
                    // in the device locale, for example "5 Mar".
                    val today = LocalDate.now()
                    val formatter = DateTimeFormatter.ofPattern("d MMM", Locale.getDefault())
                    stringResource(
                        R.string.stats_trend_base_year,
                        (today.year - 1).toString(),
                        today.format(formatter)
                    )
                }
                1 -> stringResource(R.string.stats_trend_base_rolling)
                // This period shows no caption even when trends exist.
                2 -> null
                else -> throw NoWhenBranchMatchedException()
            }
        }
    if (baseline != null) {
        Text(
            baseline,
            modifier = Modifier.fillMaxWidth(),
            color = Tokens.Colors.muted,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 12.sp,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}
