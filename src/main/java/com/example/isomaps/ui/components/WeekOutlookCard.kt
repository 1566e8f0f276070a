/*
 * Renders a weekly outlook card in Jetpack Compose. It shows a header with the date window, a
 * per-day bar chart of done versus planned amounts for one metric, explanatory captions, the first
 * goal's projection, up to three outings plus one later outing, and a count of undated ones.
 * WeekOutlookCard picks the metric from usableMetrics and passes it to WeekChart, which sizes
 * every DayColumn bar against the week's largest daily value. The card keeps no state, so tapping
 * the chart only reports the next metric through onMetricChange, and the caller must pass it back
 * as initialMetric for the view to change. Dates are read through OutingDateParser, and text that
 * depends on a date that fails to parse is left out.
 */
package com.example.isomaps.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.GoalProjection
import com.example.isomaps.model.WeekDay
import com.example.isomaps.model.WeekOutingRow
import com.example.isomaps.model.WeekOutlook
import com.example.isomaps.model.WeekWeatherDay
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.OutingDateParser
import com.example.isomaps.util.faGlyph
import com.isomaps.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Accent used for planned bars, the planned swatch, goal progress and icons.
 */
val Green = Color(0xFF649696)
/**
 * Fill for done bars and the swatch that stands for them, and the dot under today's weekday
 * letter.
 */
val Orange = Color(0xFFEC672E)

/**
 * Keeps, in the fixed order elevation, distance, duration, each metric for which at least one day
 * has a positive done or planned value; a missing done or planned entry counts as 0. With no data
 * on any day the list is empty, which the callers handle by falling back or by disabling metric
 * switching.
 */
fun usableMetrics(outlook: WeekOutlook): ArrayList<String> = listOf("elevation", "distance", "duration").filterTo(ArrayList()) { m ->
    outlook.days.any { (it.done?.valueFor(m) ?: 0) > 0 || (it.planned?.valueFor(m) ?: 0) > 0 }
}

@Composable
fun WeekOutlookCard(
    outlook: WeekOutlook,
    initialMetric: String,
    onMetricChange: (String) -> Unit,
    onOpenOuting: (WeekOutingRow) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The device default locale drives every date pattern and uppercase conversion below.
    val locale = Locale.getDefault()
    val metricsAvail = usableMetrics(outlook)
    // Precedence is the caller's choice, then the outlook's own metric, then the first usable one.
    // When no metric is usable, outlook.metric is kept even though it has no data, so the chart
    // still has a label to show.
    val metric = when {
        initialMetric.isNotEmpty() && initialMetric in metricsAvail -> initialMetric
        outlook.metric in metricsAvail -> outlook.metric
        else -> metricsAvail.firstOrNull() ?: outlook.metric
    }
    val otherMetrics = usableMetrics(outlook)

    Column(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Header(outlook, locale)
        // An empty outlook shows only the header and the empty-state prompt; everything after this
        // depends on having data.
        if (outlook.isEmpty) EmptyState() else {
            // This lambda only runs when the chart is clickable, which WeekChart allows only with
            // more than one usable metric, so the modulo below never divides by zero.
            WeekChart(outlook, metric, otherMetrics, locale) {
                // Cycles forward and wraps: with [elevation, distance, duration] and duration
                // shown, index 2 becomes (2+1)%3 = 0, giving elevation. A metric missing from the
                // list has index -1 and so moves to the first entry.
                val i = (otherMetrics.indexOf(metric) + 1) % otherMetrics.size
                onMetricChange(otherMetrics[i])
            }
            // Hint + reassurance lines
            Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
                // The duration caption appears only when total minutes are known. Its wording
                // depends on where the estimate came from, and any other source value yields no
                // caption.
                outlook.totals.duration.minutes?.let { _ ->
                    val src = outlook.totals.duration.source
                    val parts = mutableListOf<String>()
                    // Each branch tests a different value of src, so at most one part is ever
                    // added.
                    if (src == "cohort" || src == "mixed") parts.add(stringResource(R.string.weekOutlook_estimatedDuration) + " · " + stringResource(R.string.weekOutlook_source_generic))
                    if (src == "personal") parts.add(stringResource(R.string.weekOutlook_estimatedDuration) + " · " + stringResource(R.string.weekOutlook_source_personal))
                    if (src == "declared") parts.add(stringResource(R.string.weekOutlook_source_declared))
                    parts.joinToString(" · ").takeIf { it.isNotEmpty() }?.let { Caption(it) }
                }
                val eg = outlook.totals.elevationGain
                // Flags that elevation gain is known for only some of the outings, for example 2
                // of 3, by showing both counts.
                if (eg.total > 0 && eg.covered < eg.total)
                    Caption(stringResource(R.string.weekOutlook_partial, eg.covered, eg.total))
                outlook.vsTypicalWeek?.let { tw ->
                    val pct = tw.pctFor(metric) ?: return@let
                    val median = tw.medianFor(metric)
                    if (median <= 0) return@let
                    val v = metricValue(median, metric)
                    // Duration gets no unit suffix here; its text is left entirely to metricValue.
                    val unit = when (metric) { "elevation" -> " m D+"; "distance" -> " km"; else -> "" }
                    val medianTxt = "$v$unit"
                    val msg = when {
                        pct >= 100 -> {
                            // Converts the percentage above typical into a multiple and rounds it
                            // to the nearest half. For pct 130, (230/100.0)*2 = 4.6 rounds to 5,
                            // giving 2.5 times; pct 100 gives exactly 2.
                            val times = ((pct + 100) / 100.0 * 2.0).roundToInt() / 2.0
                            // Whole multiples are shown without a decimal
                            val timesTxt = if (times == times.toLong().toDouble()) String.format(Locale.getDefault(), "%.0f", times)
                            else String.format(Locale.getDefault(), "%.1f", times)
                            stringResource(R.string.weekOutlook_times, timesTxt, medianTxt)
                        }
                        // Below 100, the thresholds are ±15: pct 40 reads as "more", pct -20 as
                        // "less" with 20 shown, and anything from -14 to 14 as "usual".
                        pct >= 15 -> stringResource(R.string.weekOutlook_more, pct, medianTxt)
                        pct <= -15 -> stringResource(R.string.weekOutlook_less, abs(pct), medianTxt)
                        else -> stringResource(R.string.weekOutlook_usual, medianTxt)
                    }
                    Text(msg, color = MaterialTheme.colorScheme.onSurface, fontSize = 11.sp)
                }
            }
            // Only the first goal in the list is displayed.
            outlook.goals?.firstOrNull()?.let { g -> Divider(); GoalRow(g) }
            if (outlook.outings.isNotEmpty()) {
                Divider()
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // At most three outings are listed. Each gets the weather entry whose outingId
                    // matches its id, or none.
                    outlook.outings.take(3).forEach { row ->
                        OutingRow(row, outlook.weather.firstOrNull { it.outingId == row.id }, locale, onOpenOuting)
                    }
                }
            }
            // The outing after the window carries its own weather, so it is not looked up in
            // outlook.weather.
            outlook.after?.let { after -> Divider(); OutingRow(after, after.weather, locale, onOpenOuting) }
            // Reports outings that have no date and so cannot sit on the chart.
            if (outlook.counts.undated > 0) Caption(stringResource(R.string.weekOutlook_onlyProjects, outlook.counts.undated))
        }
    }
}

@Composable fun Header(outlook: WeekOutlook, locale: Locale) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        // Icon is skipped when faGlyph returns null for the code.
        faGlyph("f783")?.let { FaIcon(it, tint = Green, size = 15.dp) }
        Text(stringResource(R.string.weekOutlook_title), color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        // The date range is shown only when both ends parse; otherwise the header is just the icon
        // and title.
        val s = OutingDateParser.parseToLocal(outlook.window.from)
        val e = OutingDateParser.parseToLocal(outlook.window.to)
        if (s != null && e != null) {
            val f = DateTimeFormatter.ofPattern("d MMM", locale)
            Text("${s.format(f)} – ${e.format(f)}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
    }
}

@Composable fun WeekChart(outlook: WeekOutlook, metric: String, others: ArrayList<String>, locale: Locale, onTap: () -> Unit) {
    // The headline figure is doneSum + planSum; the two sums are also shown separately in the
    // legend.
    val doneSum = outlook.days.sumOf { it.done?.valueFor(metric) ?: 0 }
    val planSum = outlook.days.sumOf { it.planned?.valueFor(metric) ?: 0 }
    // Floored at 1 so DayColumn's fraction never divides by zero. With daily maxima of 0, 400 and
    // 250, bars scale against 400.
    val maxVal = maxOf(1, outlook.days.maxOfOrNull { maxOf(it.done?.valueFor(metric) ?: 0, it.planned?.valueFor(metric) ?: 0) } ?: 0)
    // Each day contributes its done activity id, or its planned one when nothing is done. Activity
    // glyphs appear only when the week mixes two or more ids.
    val distinctActs = outlook.days.mapNotNull { it.done?.activityId ?: it.planned?.activityId }.toSet()
    val showGlyphs = distinctActs.size > 1

    // Tapping to switch metric, and the swap icon below, are enabled only when another metric has
    // data.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.fillMaxWidth().let { if (others.size > 1) it.clickable { onTap() } else it }) {
        Row(Modifier.clip(RoundedCornerShape(5.dp)).background(MaterialTheme.colorScheme.surfaceVariant).padding(horizontal = 7.dp, vertical = 1.dp), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
            val label = when (metric) {
                "elevation" -> stringResource(R.string.weekOutlook_metric_elevation)
                "distance" -> stringResource(R.string.weekOutlook_metric_distance)
                else -> stringResource(R.string.weekOutlook_metric_duration)
            }.uppercase(locale)
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 9.5.sp, fontWeight = FontWeight.Bold)
            if (others.size > 1) faGlyph("f338")?.let { FaIcon(it, tint = MaterialTheme.colorScheme.onSurfaceVariant, size = 8.dp) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Bottom) {
            Text(metricValue(doneSum + planSum, metric), color = MaterialTheme.colorScheme.onSurface, fontSize = 32.sp, fontWeight = FontWeight.Bold)
            val unit = when (metric) { "elevation" -> "m D+"; "distance" -> "km"; else -> null }
            if (unit != null) Text(unit, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
            Swatch(false); Text(legendText(doneSum, metric, false), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            Text("·", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f), fontSize = 11.sp)
            Swatch(true); Text(legendText(planSum, metric, true), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Bottom) {
            // Equal weights give each day the same width whatever the number of days.
            outlook.days.forEach { d -> DayColumn(d, metric, maxVal, showGlyphs, locale, Modifier.weight(1f)) }
        }
    }
}

@Composable fun DayColumn(d: WeekDay, metric: String, dayMax: Int, showGlyphs: Boolean, locale: Locale, modifier: Modifier) {
    val done = d.done?.valueFor(metric) ?: 0
    val plan = d.planned?.valueFor(metric) ?: 0
    // The bar height follows the planned value when a plan yields a positive one, and falls back
    // to what was done otherwise.
    val v = if (plan > 0) plan else done
    val isEst = d.planned?.estimated == true
    // Fraction of the week's maximum mapped onto 56dp, with a 6dp minimum so small values stay
    // visible. v 300 against a maximum of 600 gives 28dp.
    val fraction = if (dayMax > 0) v.toFloat() / dayMax.toFloat() else 0f
    val h = max(6f, fraction * 56f)
    // Today is judged against the system clock in the default zone, and a date that fails to parse
    // is never today.
    val isToday = OutingDateParser.parseToLocal(d.date)?.toLocalDate() == LocalDate.now()
    Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.CenterHorizontally, modifier = modifier) {
        Box(Modifier.fillMaxWidth().height(58.dp), contentAlignment = Alignment.BottomCenter) {
            // Branch order matters. An estimated plan always shows a fixed 26dp dashed outline
            // whatever its value, before the zero check. An empty day shows a 3dp track, a
            // positive plan shows an outlined tinted bar with a thick top edge, and otherwise the
            // done value shows as a solid bar.
            when {
                isEst -> Box(Modifier.fillMaxWidth().height(26.dp).drawBehind {
                    drawRoundRect(
                        color = Green.copy(alpha = 0.18f),
                        cornerRadius = CornerRadius(3.dp.toPx(), 3.dp.toPx()),
                        style = Stroke(width = 1.5.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.dp.toPx(), 2.dp.toPx())))
                    )
                })
                v <= 0 -> Box(Modifier.fillMaxWidth().height(3.dp).clip(RoundedCornerShape(2.dp)).background(MaterialTheme.colorScheme.surfaceVariant))
                plan > 0 -> Box(Modifier.fillMaxWidth().height(h.dp).clip(RoundedCornerShape(3.dp)).background(Green.copy(alpha = 0.18f)).drawBehind {
                    drawLine(Green, Offset(0f, 0f), Offset(size.width, 0f), 3.dp.toPx())
                }.border(1.4.dp, Green, RoundedCornerShape(3.dp)))
                else -> Box(Modifier.fillMaxWidth().height(h.dp).clip(RoundedCornerShape(3.dp)).background(Orange))
            }
        }
        // The 10dp slot is reserved on every day while glyphs are shown, even when the id has no
        // icon, so the weekday letters stay aligned.
        if (showGlyphs) Box(Modifier.height(10.dp), contentAlignment = Alignment.Center) {
            val glyphClass = d.done?.activityId ?: d.planned?.activityId
            // Activity ids not listed here get no icon.
            val code = when (glyphClass) { 1, 6, 22 -> "f206"; 2, 9 -> "f70c"; 3, 10 -> "f554"; 13, 25 -> "f7c9"; 18 -> "e52f"; 34, 35 -> "f5c5"; else -> null }
            code?.let { faGlyph(it) }?.let { FaIcon(it, tint = MaterialTheme.colorScheme.onSurfaceVariant, size = 8.dp) }
        }
        // Weekday letter with a dot under today
        Column(verticalArrangement = Arrangement.spacedBy(0.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The narrow weekday form, uppercased; the label is blank when the date does not
            // parse.
            val letter = OutingDateParser.parseToLocal(d.date)
                ?.format(DateTimeFormatter.ofPattern("EEEEE", locale))?.uppercase(locale) ?: ""
            Text(letter, color = if (isToday) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 9.5.sp, fontWeight = if (isToday) FontWeight.ExtraBold else FontWeight.SemiBold, lineHeight = 10.sp)
            // Every day draws the dot, transparent except today, so all columns keep the same
            // height.
            Box(Modifier.size(3.dp).clip(CircleShape).background(if (isToday) Orange else Color.Transparent))
        }
    }
}

/**
 * Draws the legend keys in the same styles as the chart bars: tinted with a top line and border
 * for planned, solid for done.
 */
@Composable fun Swatch(plan: Boolean) {
    if (plan) Box(Modifier.size(9.dp).clip(RoundedCornerShape(2.dp)).background(Green.copy(alpha = 0.18f)).drawBehind {
        drawLine(Green, Offset(0f, 0f), Offset(size.width, 0f), 3.dp.toPx())
    }.border(1.dp, Green, RoundedCornerShape(2.dp)))
    else Box(Modifier.size(9.dp).clip(RoundedCornerShape(2.dp)).background(Orange))
}

@Composable fun GoalRow(g: GoalProjection) {
    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.width(16.dp), contentAlignment = Alignment.TopStart) {
                faGlyph("f140")?.let { FaIcon(it, tint = MaterialTheme.colorScheme.onSurfaceVariant, size = 12.dp) }
            }
            // Any metric other than distance or elevation is treated as duration and formatted
            // with formatDuration.
            val label = when (g.metric) {
                "distance" -> stringResource(R.string.weekOutlook_goal_distance, formatInt(g.target))
                "elevation" -> stringResource(R.string.weekOutlook_goal_elevation, formatInt(g.target))
                else -> stringResource(R.string.weekOutlook_goal_duration, formatDuration(g.target))
            }
            Text(label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp)
            // The percentage changes colour once the projection reaches 100.
            Text("${g.projectedPct} %", color = if (g.projectedPct >= 100) Color(0xFF34A853) else Green, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        // Two stacked layers, with the later child drawn on top: the projected share behind the
        // done share. Both are capped at full width. With target 100, done 40 and projectedPct
        // 130, the back layer fills fully and the front fills 40%.
        Box(Modifier.fillMaxWidth().height(6.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant)) {
            Box(Modifier.fillMaxHeight().fillMaxWidth(min(1f, g.projectedPct / 100f)).clip(CircleShape).background(Green.copy(alpha = 0.35f)))
            // The target is clamped to at least 1 so a zero target cannot divide by zero.
            Box(Modifier.fillMaxHeight().fillMaxWidth(min(1f, g.done.toFloat() / max(g.target, 1).toFloat())).clip(CircleShape).background(Green))
        }
        val isDur = g.metric == "duration"
        // Done, planned and target are formatted consistently: all as durations for the duration
        // metric, otherwise all as integers.
        Caption(stringResource(R.string.weekOutlook_goal_detail, if (isDur) formatDuration(g.done) else formatInt(g.done), if (isDur) formatDuration(g.planned) else formatInt(g.planned), if (isDur) formatDuration(g.target) else formatInt(g.target)))
    }
}

@Composable fun OutingRow(row: WeekOutingRow, day: WeekWeatherDay?, locale: Locale, onOpenOuting: (WeekOutingRow) -> Unit) {
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).clickable(onClick = { onOpenOuting(row) }).padding(horizontal = 8.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        // Calendar-style tile with the month abbreviation over the day of month; both are blank
        // when the date does not parse.
        Column(Modifier.width(36.dp).clip(RoundedCornerShape(4.dp)).background(MaterialTheme.colorScheme.surfaceVariant), horizontalAlignment = Alignment.CenterHorizontally) {
            val monthTxt = OutingDateParser.parseToLocal(row.date)?.format(DateTimeFormatter.ofPattern("MMM", locale))?.uppercase(locale) ?: ""
            Text(monthTxt, modifier = Modifier.fillMaxWidth().background(Color(0xFFD9342B)).padding(vertical = 2.dp), color = Color.White, fontSize = 8.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, lineHeight = 9.sp)
            val dayTxt = OutingDateParser.parseToLocal(row.date)?.dayOfMonth?.toString() ?: ""
            Text(dayTxt, modifier = Modifier.padding(vertical = 2.dp), color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold, lineHeight = 17.sp)
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(0.dp)) {
            Text(row.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false, lineHeight = 13.sp)
            val parts = mutableListOf<String>()
            // The subtitle collects only the pieces that exist: community, start time, positive
            // elevation gain and a duration range.
            row.communityName?.let { parts.add(it) }
            OutingDateParser.parseToLocal(row.date)?.let { parts.add(it.format(DateTimeFormatter.ofPattern("HH:mm", locale))) }
            if (row.elevationGain != null && row.elevationGain > 0) parts.add("${formatInt(row.elevationGain)} m D+")
            // A duration is shown only when both bounds are present, and as a single value when
            // they are equal.
            row.duration?.let { d -> d.low?.let { low -> d.high?.let { high -> parts.add(if (low == high) formatDuration(low) else "${formatDuration(low)}–${formatDuration(high)}") } } }
            Text(parts.joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false, lineHeight = 12.sp)
        }
        day?.let { d ->
            val rainy = (d.precipitation ?: 0.0) >= 1.0
            Row(horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.CenterVertically) {
                faGlyph(if (rainy) "f73d" else "f185")?.let { FaIcon(it, tint = Color(if (rainy) 0xFF3B82F6 else 0xFFF59E0B), size = 11.dp) }
                // The maximum temperature is rounded to a whole degree; with no value only the
                // icon shows.
                d.temperatureMax?.let { Text("${Math.round(it.toDouble())}°", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
            }
        }
    }
}

/**
 * A plain 1dp rule in the outline variant colour, used between the card's sections.
 */
@Composable fun Divider() { Box(Modifier.fillMaxWidth().height(1.dp).background(MaterialTheme.colorScheme.outlineVariant)) }

/**
 * Small secondary text used for the card's hints and notes.
 */
@Composable fun Caption(text: String) {
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp, lineHeight = 12.sp)
}

/**
 * Shown instead of the chart and lists when the outlook has no data.
 */
@Composable fun EmptyState() {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        faGlyph("f4d7")?.let { FaIcon(it, tint = Green.copy(alpha = 0.5f), size = 18.dp) }
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(stringResource(R.string.weekOutlook_empty_title), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            Text(stringResource(R.string.weekOutlook_empty_cta), color = Green, fontSize = 11.sp)
        }
    }
}
