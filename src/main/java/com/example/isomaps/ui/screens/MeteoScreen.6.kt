package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EnergySavingsLeaf
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

@Composable
fun SectionHeader(
    icon: ImageVector = Icons.Filled.EnergySavingsLeaf,
    tint: Color,
    title: String
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = tint)
        Spacer(Modifier.width(8.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall.copy(
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.2.sp
            ),
            color = Color(0xFF14303A)
        )
    }
}

@Composable
fun TemperatureAxisLeft(tickValues: List<Int>, height: Dp) {
    Column(
        modifier = Modifier
            .width(36.dp)
            .height(height),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Highest temperature at the top
        tickValues.asReversed().forEach { temp ->
            Text(
                text = "$temp°",
                fontSize = 10.sp,
                color = Color(0xFF14303A)
            )
        }
    }
}

fun cToF(celsius: Double): Double = celsius * 9.0 / 5.0 + 32.0

fun degUnit(fahrenheit: Boolean): String = if (fahrenheit) "°F" else "°C"

// Maps a bearing to one of 16 compass points, each spanning 22.5 degrees
fun directionFromDegrees(degrees: Int): String {
    val points = listOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW")
    // Adding 360 before the second modulo maps negative bearings into 0..359, so -10 becomes 350.
    val normalized = ((degrees % 360) + 360) % 360
    // Adding 0.5 rounds to the nearest point, and the % 16 wraps the top back to north. For
    // example, 350 / 22.5 = 15.56, plus 0.5 truncates to 16, giving index 0 ("N").
    val index = ((normalized / 22.5) + 0.5).toInt() % 16
    return points[index]
}

fun formatDate(isoToUtc: String, todayText: String?): String {
    val utcFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC)
    return runCatching {
        // The input is read as UTC and shown in the device zone, so "today" is judged by the local
        // date.
        val zoned = ZonedDateTime.parse(isoToUtc, utcFormatter).withZoneSameInstant(ZoneId.systemDefault())
        if (todayText != null && zoned.toLocalDate() == LocalDate.now()) {
            "$todayText ${zoned.format(DateTimeFormatter.ofPattern("HH:mm"))}"
        } else {
            zoned.format(DateTimeFormatter.ofPattern("d MMM HH:mm"))
        }
    }.getOrElse { isoToUtc }
}

// Pads the range by 3 degrees on each side and snaps the ends to multiples of 5
fun generateTemperatureTicks(minTemp: Double, maxTemp: Double): List<Int> {
    val min = kotlin.math.floor(minTemp - 3.0).toInt()
    val max = kotlin.math.ceil(maxTemp + 3.0).toInt()
    // Integer division truncates toward zero, so a negative non-multiple needs an extra -5 to
    // round down. For example, -7 gives -1 * 5 - 5 = -10.
    val start = (min / 5) * 5 - if (min % 5 != 0 && min < 0) 5 else 0
    // For a non-negative max, adding 4 rounds up to a multiple of 5. For example, 23 becomes 27 /
    // 5 * 5 = 25.
    val end = if (max >= 0) ((max + 4) / 5) * 5 else (((max + 4) / 5) * 5)
    val ticks = (start..end step 5).toList()
    // Falls back to a single 0 tick if start exceeds end.
    return ticks.ifEmpty { listOf(0) }
}

fun parseHour(isoTime: String): Int {
    val timePart = isoTime.substringAfter(' ')
    // Defaults to 12 when the two characters after the space are not a number.
    return timePart.take(2).toIntOrNull() ?: 12
}

fun thunderstormIntensity(cape: Double, liftedIndex: Double, helicity: Double): ThunderIntensity {
    return when {
        // Checked before Moderata because these values also meet its thresholds.
        cape >= 1500 && liftedIndex <= -4.0 && helicity >= 150 -> ThunderIntensity("Forte", Color(0xFFE57373), true)
        cape >= 800 && liftedIndex <= -2.0 -> ThunderIntensity("Moderata", Color(0xFFFFB74D), false)
        else -> ThunderIntensity("Debole", Color(0xFFFFF176), false)
    }
}

fun valueColor(warn: Double, danger: Double, value: Double?): Color {
    if (value == null) return Color.Unspecified
    // Thresholds are inclusive, so a value equal to warn is still green.
    if (value <= warn) return Color(0xFF4CAF50)
    if (value <= danger) return Color(0xFFFFA000)
    return Color(0xFFD32F2F)
}
