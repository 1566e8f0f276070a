/*
 * Draws one column of a horizontal time strip: a top label, a bottom tick mark, a faint background
 * for columns still in the future, and a yellow marker in the column whose step contains the
 * current moment. Times in items and ticks are read as UTC wall-clock values, and labels are shown
 * after converting to zone. In daily mode every column gets a day label, and the first of a month
 * gets a "d MMM" label in orange. Otherwise only columns on the full hour get a label, formatted
 * by hourFormatter. The 40 and 30 dp column widths appear both in the column Box and in the marker
 * offset, so the two must change together.
 */
package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

// Renders one timeline tick.
class WeatherTimelineItemsIndexedLambda(
    private val items: List<LocalDateTime>,
    private val ticks: List<LocalDateTime>,
    private val zone: ZoneId,
    private val dailyStep: Boolean,
    private val normalColor: Color,
    private val hourFormatter: DateTimeFormatter,
    private val orange: Color
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            val t = items[index]
            val tickMinute = (t as LocalDateTime).minute
            // True only for times on the full hour: 14:00 counts and 14:15 does not. In hourly
            // mode this is also the flag that makes a column major.
            val isForecast = tickMinute == 0
            // Read in UTC to match how t is placed on the timeline below. Nothing observable is
            // read here, so the marker only moves when this item recomposes.
            val now = LocalDateTime.now(ZoneOffset.UTC)
            // The step runs up to the next tick, or to 15 minutes after t for the last one. ticks
            // is indexed with the same index as items, so both lists must line up.
            val stepEnd = ticks.getOrNull(index + 1) ?: t.plusMinutes(15)
            val showRail = t.isAfter(now)
            // Holds when t <= now < stepEnd. For example, t=12:00, a next tick at 13:00 and
            // now=12:20 gives true, while a column starting at 13:00 gets the rail instead.
            val showProgress = !t.isAfter(now) && now.isBefore(stepEnd)

            // Label time in selected zone
            val tSel = (t as LocalDateTime).atOffset(ZoneOffset.UTC).atZoneSameInstant(zone)
            // Despite the name, in hourly mode this is just isForecast. In daily mode it marks
            // Mondays, which get the tall tick and bold text.
            val isMondayMajor = if (dailyStep) tSel.dayOfWeek == DayOfWeek.MONDAY else isForecast
            val isMonthMajor = dailyStep && tSel.dayOfMonth == 1
            Box(
                modifier = Modifier
                    .width(width = if (dailyStep) 40.dp else 30.dp)
                    .fillMaxHeight()
                    .background(if (showRail) normalColor.copy(alpha = 0.07f) else Color.Transparent),
                contentAlignment = Alignment.TopStart
            ) {
                // Major tick label
                if (dailyStep || isMondayMajor) {
                    // Picks the label in this order: the month start in daily mode, then the day
                    // of the month in daily mode, then the hour text for major hourly columns.
                    Text(
                        text = when {
                            isMonthMajor -> tSel.format(DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()))
                            dailyStep -> tSel.dayOfMonth.toString()
                            else -> tSel.format(hourFormatter)
                        },
                        modifier = Modifier.align(Alignment.TopCenter).padding(top = 5.dp),
                        color = if (isMonthMajor) orange else MaterialTheme.colorScheme.onSurface.copy(alpha = if (dailyStep && !isMondayMajor) 0.55f else 1f),
                        fontSize = if (dailyStep) 10.sp else 9.sp,
                        fontWeight = if (isMonthMajor || isMondayMajor) FontWeight.Bold else FontWeight.SemiBold,
                        softWrap = false,
                        maxLines = 1
                    )
                }
                // Bottom tick (major taller)
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 2.dp)
                        .width(width = if (isMondayMajor) 1.5.dp else 0.8.dp)
                        .height(if (isMondayMajor) 22.dp else 10.dp)
                        .background(normalColor.copy(alpha = if (isMondayMajor) 0.9f else 0.6f))
                )
                if (showProgress) {
                    // Progress is the share of the step that has elapsed. For example, t=12:00,
                    // stepEnd=13:00 and now=12:15 gives 900000/3600000 = 0.25, which puts the
                    // marker 7.5 dp into a 30 dp column.
                    val elapsed = java.time.Duration.between(t, now).toMillis().toFloat()
                    val total = java.time.Duration.between(t, stepEnd).toMillis().toFloat()
                    // Clamped so the marker stays inside the column.
                    val frac = (elapsed / total).coerceIn(0f, 1f)
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .offset(x = (frac * (if (dailyStep) 40.dp else 30.dp).value).dp)
                            .width(2.dp)
                            .fillMaxHeight()
                            .background(Color(0xFFFFC700))
                    )
                }
            }
    }
}
