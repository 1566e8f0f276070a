/*
 * Builds the monthly-goal hero card from a GoalsHeroData. It first converts the current and goal
 * values into display units, switching distance and elevation to imperial when asked, and works
 * out the percentage, the remaining amount and the days left in the month. It then stacks a label,
 * the large figure, the remaining amount, an optional line comparing with last month, a progress
 * bar, and a row drawn by SportGoalRing with one ring per entry in data.rings. Every number goes
 * through formatHeroNumber, and most use tabular figures.
 */
package com.example.isomaps.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt

// Heldenkarte zum Monatsziel: aktueller Wert, Ziel, Restmenge, Fortschritt
// und ein Ring je Sportart.

/** Tabellenziffern, gegen Zahlenspringen. */
private val TabularNumbers = TextStyle(fontFeatureSettings = "tnum")

@Composable
fun GoalsHeroCard(
    data: GoalsHeroData,
    imperial: Boolean,
    modifier: Modifier = Modifier
) {
    // The gradient ends at a fixed point 1000 px from the origin, and Brush.linearGradient clamps
    // by default, so anything beyond that point shows the darker end color.
    val gradient = Brush.linearGradient(
        listOf(Color(0xFF649696), Color(0xFF2C4A4A)),
        start = Offset(0f, 0f),
        end = Offset(1000f, 1000f)
    )
    val locale = Locale.getDefault()

    // Wert/Ziel in die Anzeigeeinheit umrechnen (imperial: Distanz→mi,
    // Höhe→ft).
    val (value, goal, unit) = when (data.metric) {
        // Converts kilometres to miles, so a 50 km goal shows as about 31 mi.
        GoalsHeroMetric.DISTANCE -> if (imperial)
            Triple(data.currentValue * 0.621371, data.goalValue * 0.621371, "mi")
        else Triple(data.currentValue, data.goalValue, "km")
        GoalsHeroMetric.ELEVATION -> if (imperial)
            Triple(data.currentValue * 3.28084, data.goalValue * 3.28084, "ft")
        else Triple(data.currentValue, data.goalValue, "m")
        // Duration has no imperial form, because computeGoalsHeroData already delivers it in
        // hours.
        GoalsHeroMetric.DURATION -> Triple(data.currentValue, data.goalValue, "h")
    }
    // The percentage uses the unconverted values, since the ratio is the same in any unit; for
    // example 42.5 of 50 gives 85. A goal of zero or less gives 0 instead of dividing.
    val pct = if (data.goalValue > 0)
        (data.currentValue / data.goalValue * 100).roundToInt() else 0
    // Clamped at zero, so an exceeded goal shows nothing left rather than a negative amount.
    val remaining = max(0.0, goal - value)
    val today = LocalDate.now()
    // Today is not counted, so the 30th of a 31-day month gives 1 and the last day gives 0.
    val daysLeft = today.lengthOfMonth() - today.dayOfMonth
    val mainSport = data.sportName.takeIf { it.isNotBlank() }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(gradient)
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 14.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Label: Monatsziel · Sportart, in Großbuchstaben.
        val eyebrow = buildString {
            append(stringResource(R.string.goals_hero_monthly).uppercase(locale))
            if (mainSport != null) {
                append(" · ")
                append(mainSport.uppercase(locale))
            }
        }
        Text(
            eyebrow,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            color = Color.White.copy(alpha = 0.75f),
            letterSpacing = 1.2.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // Hauptzahl + " / Ziel Einheit".
        Spacer(Modifier.height(6.dp))
        // Distance and elevation are shown with no decimals, so 42.6 km reads as 43. Only hours
        // may keep one decimal place.
        val wholeUnit = data.metric != GoalsHeroMetric.DURATION
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                formatHeroNumber(value, locale, wholeUnit),
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White,
                style = TabularNumbers
            )
            Text(
                " / ${formatHeroNumber(goal, locale, wholeUnit)} $unit",
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White.copy(alpha = 0.85f),
                style = TabularNumbers,
                modifier = Modifier.padding(bottom = 5.dp)
            )
        }

        // "Noch …" + Vergleich zum Vormonat.
        Text(
            stringResource(
                R.string.goals_hero_remaining,
                "${formatHeroNumber(remaining, locale, wholeUnit)} $unit"
            ),
            fontSize = 13.sp,
            color = Color.White.copy(alpha = 0.9f)
        )
        // prevMonthValue is null when last month had no activity. The line appears only when this
        // month has matched or passed last month, and an exact tie counts as a match.
        if (data.prevMonthValue != null && data.prevMonthName != null &&
            data.currentValue >= data.prevMonthValue
        ) {
            Text(
                stringResource(R.string.goals_hero_better_last_month, data.prevMonthName),
                fontSize = 12.sp,
                color = Color.White.copy(alpha = 0.7f)
            )
        }

        // Progressbalken (6 dp, weiß) + Prozent · Resttage.
        Spacer(Modifier.height(10.dp))
        // The bar width comes from the rounded percentage, so 0.4 % shows as empty and anything
        // over 100 % fills the bar.
        val frac = (pct / 100f).coerceIn(0f, 1f)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .background(Color.White.copy(alpha = 0.25f), RoundedCornerShape(3.dp))
        ) {
            if (frac > 0f) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(frac)
                        .height(6.dp)
                        .background(Color.White, RoundedCornerShape(3.dp))
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        Text(
            "$pct % · ${stringResource(R.string.goals_hero_days_left, daysLeft)}",
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color.White.copy(alpha = 0.8f),
            style = TabularNumbers
        )

        // Ringe je Sportart (Abstand 18 dp).
        if (data.rings.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Rings appear in the order of data.rings, which follows the order of the goal
                // groups.
                data.rings.forEach { ring -> SportGoalRing(ring) }
            }
        }
    }
}

@Composable
private fun SportGoalRing(ring: GoalsHeroRing) {
    // The main sport's ring is larger, 56 dp against 44 dp. scale dims every other ring to 80 %
    // alpha.
    val size = if (ring.isMain) 56.dp else 44.dp
    val scale = if (ring.isMain) 1f else 0.8f
    val stroke = if (ring.isMain) 5f else 4f
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.size(size)) {
                // The stroke width is given in dp and converted to pixels here. The arc is inset
                // by half a stroke on each side so the round-capped stroke stays inside the
                // canvas.
                val sw = stroke.dp.toPx()
                val arcSize = Size(
                    this.size.width - sw, this.size.height - sw
                )
                val tl = Offset(sw / 2f, sw / 2f)
                // Full circle as a faint track, with its alpha also multiplied by scale.
                drawArc(
                    Color.White.copy(alpha = 0.25f * scale),
                    startAngle = -90f, sweepAngle = 360f, useCenter = false,
                    topLeft = tl, size = arcSize, style = Stroke(width = sw, cap = StrokeCap.Round)
                )
                // Starts at twelve o'clock and sweeps clockwise. Progress is clamped, so any value
                // at or above 1 draws a closed circle.
                drawArc(
                    Color.White.copy(alpha = scale),
                    startAngle = -90f,
                    sweepAngle = ring.progress.coerceIn(0f, 1f) * 360f,
                    useCenter = false,
                    topLeft = tl, size = arcSize, style = Stroke(width = sw, cap = StrokeCap.Round)
                )
            }
            ring.iconGlyph?.let { glyph ->
                FaIcon(
                    glyph, sizeDp = if (ring.isMain) 20f else 15f,
                    tint = Color.White.copy(alpha = scale)
                )
            }
        }
        Spacer(Modifier.height(3.dp))
        // The label uses the unclamped progress, so 1.3 reads "130 %" even though the ring is only
        // full.
        Text(
            "${(ring.progress * 100).roundToInt()} %",
            fontSize = if (ring.isMain) 12.sp else 10.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color.White.copy(alpha = scale),
            style = TabularNumbers
        )
    }
}

/** Zahl anzeigen: ganzzahlig bzw. max. 1 Nachkommastelle. */
private fun formatHeroNumber(value: Double, locale: Locale, wholeUnit: Boolean): String {
    // A locale-specific formatter adds grouping separators and the local decimal mark, such as a
    // decimal comma in German.
    val fmt = NumberFormat.getNumberInstance(locale)
    // One decimal place appears only when the value is not a whole number, is under 100, and the
    // unit allows decimals. For example, 12.34 h gives "12.3", 12.0 gives "12" and 150.7 gives
    // "151".
    fmt.maximumFractionDigits =
        if (wholeUnit || value >= 100 || value == value.roundToInt().toDouble()) 0 else 1
    return fmt.format(value)
}
