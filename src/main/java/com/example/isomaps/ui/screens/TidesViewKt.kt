/*
 * Shows tide data for one location. TidesView collects loading, error and data flows from a view
 * model, starts a load when the coordinates change, and picks one of four states to show.
 * TidesContent works out the selected date, lists that day's extremes in time order, and passes
 * the height series to Tides7DayChart. The chart has two canvases that use the same vertical
 * mapping: a fixed 48dp label column, and a scrolling canvas seven days wide. An effect scrolls
 * the wide canvas toward the selected day.
 */
package com.example.isomaps.ui.screens

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.TidesPayload
import com.example.isomaps.viewmodel.TidesViewModel
import com.isomaps.R
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.max

/**
 * Samples are spaced by index, not by dt, so uneven time gaps do not show as uneven distances.
 * With visibleDays = 2f the scrolling canvas is 3.5 times the box width.
 */
@Composable
fun Tides7DayChart(
    heights: List<TidesPayload.TideHeight>,
    selectedDay: LocalDate,
    zone: ZoneId,
    visibleDays : Float
) {
    // The early return skips the n and range computations when there are no samples, and no 200dp
    // box is laid out.
    if (heights.isEmpty()) return

    val sorted = remember(heights) { heights.sortedBy { it.dt } }
    val minH = remember(sorted) { sorted.minOfOrNull { it.height } ?: 0.0 }
    val maxH = remember(sorted) { sorted.maxOfOrNull { it.height } ?: 1.0 }
    // The 0.001 floor keeps the division by range finite when all heights are equal. In that case
    // every point maps to the bottom line y = h.
    val range = max(0.001, maxH - minH)

    // Both formatters carry the zone, so formatting an Instant directly gives local time.
    val timeFmt = remember(zone) { DateTimeFormatter.ofPattern("HH:mm").withZone(zone) }
    val dateFmt = remember(zone) { DateTimeFormatter.ofPattern("d MMM").withZone(zone) }

    // --- Scroll state de la zone graphique uniquement
    val scroll = rememberScrollState()
    // Both canvases share this fixed height. Inside, constraints.maxWidth is the whole box width,
    // including the 48dp label column.
    BoxWithConstraints(Modifier.fillMaxWidth().height(200.dp)) {

        // largeur totale : 7 jours, visibleDays jours visibles par écran
        val totalWidthPx = constraints.maxWidth * (7f / visibleDays)
        // For example, a 1080 px box with visibleDays 2 gives 1080 * 3.5 = 3780 px, converted to
        // dp for the width modifier.
        val totalWidthDp = with(LocalDensity.current) { totalWidthPx.toDp() }

        Row(Modifier.fillMaxSize(),horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

            // This column sits outside the horizontal scroll, so the labels stay put while the
            // curve scrolls.
            Canvas(modifier = Modifier.width(48.dp).fillMaxHeight()) {
                val w = size.width
                // These are raw pixels, not dp. The value must equal the one in the scrolling
                // canvas, or the labels drift away from the curve.
                val labelBottomPadding = 48f    // espace sous les heures

                // coerceAtLeast(1f) keeps the plot height positive when the canvas is very short.
                val h = (size.height - labelBottomPadding).coerceAtLeast(1f)

                val textPx = 11.sp.toPx()

                val paintSmall = android.graphics.Paint().apply {
                    color = android.graphics.Color.WHITE
                    textSize = textPx
                    isAntiAlias = true
                }

                // The copy constructor keeps the color and textSize. Alpha 0xBF is about 75%
                // opacity.
                val paintMid = android.graphics.Paint(paintSmall).apply {
                    alpha = 0xBF
                }

                val paintBig = android.graphics.Paint(paintSmall).apply {
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }

                val labels = listOf(
                    maxH to paintBig,
                    minH + range / 2 to paintMid,
                    minH to paintSmall,
                )

                // maxH maps to y = 10 (a 10 px top margin) and minH maps to y = h. For example,
                // with h = 400 the midpoint lands at 400 - 390 * 0.5 = 205.
                labels.forEach { (value, paint) ->
                    val y = (h - (h - 10f) * ((value - minH) / range).toFloat()).coerceIn(0f, h)
                    drawLine(Color.White.copy(alpha = .20f), Offset(w - 6f, y), Offset(w, y))
                    // The baseline moves down by a third of the text size to roughly center the
                    // text on the tick. String.format uses the default locale here, so the decimal
                    // separator follows it.
                    drawContext.canvas.nativeCanvas.drawText(
                        String.format("%.1fm", value),
                        6f,
                        y + textPx / 3f,
                        paint
                    )
                }
            }

            // weight(1f) gives this column the width left after the 48dp label column.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // horizontalScroll comes before width, so the canvas can be wider than the visible
                // column. The same scroll state is driven by the LaunchedEffect below.
                Canvas(
                    modifier = Modifier
                        .weight(1f)
                        .horizontalScroll(scroll)
                        .width(totalWidthDp)
                        .fillMaxHeight()
                ) {
                    // Here w is the full scrollable width, not the visible width.
                    val w = size.width
                    val labelBottomPadding = 48f    // espace sous les heures
                    val h = (size.height - labelBottomPadding).coerceAtLeast(1f)

                    val textPx = 11.sp.toPx()

                    val paintSmall = Paint().apply {
                        color = android.graphics.Color.WHITE; textSize = textPx; isAntiAlias = true; alpha = 0xBF
                    }

                    // --- grille verticale
                    val n = max(sorted.size - 1, 1)
                    // n is the last index, at least 1, so a single sample sits at x = 0 instead of
                    // dividing by zero. vStep aims at about 28 lines, four per day: 168 hourly
                    // samples give a step of 6, and fewer than 28 samples give a step of 1.
                    val vStep = max(1, sorted.size / (7 * 4))

                    // The hour labels below use the same step, so every grid line gets a label.
                    for (i in sorted.indices step vStep) {
                        val x = i.toFloat() / n * w
                        drawLine(Color.White.copy(alpha = .10f), Offset(x, 0f), Offset(x, h))
                    }

                    // This baseline at y = h is the minimum-height level.
                    drawLine(
                        Color.LightGray.copy(alpha = 0.3f),
                        Offset(0f, h),
                        Offset(w, h)
                    )

                    // --- courbe principale
                    val path = Path()
                    // This uses the same y mapping as the label column. The first point starts the
                    // path with moveTo.
                    sorted.forEachIndexed { idx, th ->
                        val x = idx.toFloat() / n * w
                        val y = (h - (h - 10f) * ((th.height - minH) / range).toFloat()).coerceIn(0f, h)
                        if (idx == 0) path.moveTo(x, y) else path.lineTo(x, y)
                    }
                    drawPath(
                        path,
                        Color.Cyan,
                        alpha = 0.95f,
                        style = Stroke(3.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
                    )

                    // --- axe horizontal : heures
                    drawIntoCanvas { canvas ->
                        var lastDay: LocalDate? = null
                        // lastDay starts as null, so the first label always gets a date. After
                        // that, a date is printed only when the zone-local day differs from the
                        // last labelled sample's day.
                        for (i in sorted.indices step vStep) {
                            val x = i.toFloat() / n * w
                            val inst = Instant.ofEpochSecond(sorted[i].dt)
                            val text = timeFmt.format(inst)
                            val day = inst.atZone(zone).toLocalDate()
                            val tw = paintSmall.measureText(text)
                            // Hour text is centered on its grid line, just below the baseline,
                            // inside the bottom padding.
                            canvas.nativeCanvas.drawText(text, x - tw / 2f, h + textPx + 6f, paintSmall)
                            // date seulement au changement de jour
                            if (lastDay == null || day != lastDay) {
                                val dGap = dateFmt.format(inst)
                                val wd = paintSmall.measureText(dGap)
                                canvas.nativeCanvas.drawText(dGap, x - wd / 2f, h + textPx*2f + 12f, paintSmall)
                                lastDay = day
                            }
                        }
                    }
                }
            }
        }

        // This reruns when the selected day or the samples change. It assumes the samples cover
        // seven days evenly, so samplesPerDay is size / 7.
        LaunchedEffect(selectedDay, sorted) {
            if (sorted.isNotEmpty()) {
                val totalSamples = sorted.size
                val dayStart = 0
                val dayEnd = 6

                val samplesPerDay = totalSamples / 7f
                val currentDay = Instant.ofEpochSecond(sorted.first().dt).atZone(zone).toLocalDate()
                // The offset is counted from the first sample's local date and clamped to 0..6.
                // Dates before the range scroll to the start, and dates after it scroll to the
                // last day.
                val diffDays = ChronoUnit.DAYS.between(currentDay, selectedDay).toInt().coerceIn(dayStart, dayEnd)
                // For example, 168 samples give samplesPerDay 24. A day two days after the first
                // gives 12 + 48 = 60, and the ratio is 60 / 167 ≈ 0.359.
                val centerIndex = (samplesPerDay / 2f + diffDays * samplesPerDay).toInt().coerceIn(0, totalSamples - 1)
                val ratio = centerIndex / max(totalSamples - 1, 1).toFloat()

                // With 3780 px total and a 1080 px box, maxScroll is 2700 and the target is about
                // 969. scrollBy takes a relative delta, so the current value is subtracted first.
                val maxScroll = totalWidthPx - constraints.maxWidth
                val targetScroll = (maxScroll * ratio).coerceAtLeast(.0f).toInt()
                scroll.scrollBy((targetScroll - scroll.value).toFloat())
            }
        }
    }

}

@Composable
fun TidesContent(
    payload: TidesPayload,
    dateStr: String
) {
    // The zone is fixed, and both the day filter and the chart use it.
    val zone = remember { ZoneId.of("Europe/Paris") }
    val hhmm = remember { DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault()) }

    // The date is parsed as ISO yyyy-MM-dd. Any failure, including a blank string, falls back to
    // today in this zone.
    val selectedDate = remember(dateStr) {
        try {
            LocalDate.parse(dateStr)
        } catch (_: Throwable) {
            LocalDate.now(zone)
        }
    }

    // Each extreme is paired with its zoned time. Only those on the selected local date are kept,
    // sorted by instant.
    val filtered = remember(payload, selectedDate) {
        payload.extremes
            .map { it to Instant.ofEpochSecond(it.dt).atZone(zone) }
            .filter { (_, zdt) -> zdt.toLocalDate() == selectedDate }
            .sortedBy { it.second.toInstant() }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = stringResource(R.string.tides_title), style = MaterialTheme.typography.titleMedium, color = Color.White)

        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.2f), RectangleShape)
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            if (filtered.isEmpty()) {
                Text(text = stringResource(R.string.tides_no_data))
            } else {
                filtered.forEach { (tide, zdt) ->
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only a type equal to "High", ignoring case, counts as high. Any other
                        // value is shown as low.
                        val isHigh = tide.type.equals("High", ignoreCase = true)
                        val arrow = if (isHigh) stringResource(R.string.tides_high_abbr) else stringResource(R.string.tides_low_abbr)
                        val arrowColor = if (isHigh) Color(0xFFFFA500) else Color.White
                        Text(text = arrow, color = arrowColor, modifier = Modifier.width(50.dp))
                        Text(text = hhmm.format(zdt), modifier = Modifier.width(90.dp))
                        // A null coefficient shows a dash.
                        Text(text = tide.coefficient?.toString() ?: "-", color = Color.LightGray, modifier = Modifier.width(35.dp))
                        Text(text = String.format(Locale.getDefault(), "%.2fm", tide.height), modifier = Modifier.width(70.dp))
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }

        // Graphique 7 jours
        Tides7DayChart(payload.heights, selectedDate, zone, visibleDays = 2f)
    }
}

@Composable
fun TidesView(
    dateStr: String,
    latitude: Double,
    longitude: Double,
    model: TidesViewModel = viewModel()
) {
    val loading by model.loading.collectAsState()
    val error by model.error.collectAsState()
    val data by model.data.collectAsState()

    // Only the coordinates are keys, so a new dateStr does not reload. Today's date in the device
    // default zone is sent, not dateStr. The last argument uses Locale.US with three decimals, so
    // the separator is a dot: 48.8566, 2.3522 gives "48.857,2.352," followed by the date.
    LaunchedEffect(latitude, longitude) {
        val todayISO = java.time.LocalDate.now().toString()
        model.load(latitude, longitude, todayISO, String.format(java.util.Locale.US, "%.3f,%.3f,%s", latitude, longitude, todayISO))
    }

    // Loading takes priority over error, and error over data. These elements have no wrapping
    // layout, so they fall into the caller's layout.
    if (loading) {
        // Interface de chargement minimale dans le panel (sans barre horizontale Material)
        CircularProgressIndicator()
        Spacer(Modifier.height(8.dp))
        Text(text = stringResource(id = R.string.tides_loading), modifier = Modifier.padding(top = 4.dp))
    } else if (error != null) {
        Text(text = stringResource(id = R.string.tides_error_prefix), color = Color.Red)
        error?.let { Text(text = it) }
    } else if (data != null) {
        // data is a delegated property, so the compiler cannot smart-cast it after the null check,
        // hence the !!.
        TidesContent(data!!, dateStr)
    } else {
        // This is reached when nothing is loading, there is no error and there is no data yet.
        Text(text = stringResource(id = R.string.tides_initializing))
    }
}
