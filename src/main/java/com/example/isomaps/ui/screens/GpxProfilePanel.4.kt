package com.example.isomaps.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import com.example.isomaps.network.RouteProfileService
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

// Helpers of the GPX profile panel: colour ramp lookup,
// forecast value lookups by distance, and the text formatting for time, snow, speed and wind.

// Colour stops for snow depth in cm.
@JvmField
val snowRamp: List<Pair<Number, Color>> = listOf(
    0   to Color(0xFF8F8070),
    5   to Color(0xFFB6A482),
    15  to Color(0xFFD9C39D),
    30  to Color(0xFFF0DCA8),
    60  to Color(0xFFF7EFC7),
    100 to Color(0xFFD6D5CB)
)

fun exolabsSnowColor(cm: Double): Color {
    if (cm <= 0.0) return snowRamp.first().second
    for (i in 1 until snowRamp.size) {
        val (c0, col0) = snowRamp[i - 1]
        val (c1, col1) = snowRamp[i]
        val hi0 = c0.toDouble(); val hi1 = c1.toDouble()
        if (cm <= hi1) {
            // For example, 10 cm lies between the 5 and 15 stops, so t = 0.5. Depths above 100 cm
            // fall through to the last colour.
            val t = ((cm - hi0) / (hi1 - hi0)).toFloat().coerceIn(0f, 1f)
            return lerp(col0, col1, t)
        }
    }
    return snowRamp.last().second
}

/** Hour label such as "08:00" for the given timestamp. */
fun hourLabel(ms: Long): String =
    "%02d:00".format(java.util.Calendar.getInstance().apply { timeInMillis = ms }.get(java.util.Calendar.HOUR_OF_DAY))

/** Humidity at the forecast point nearest [atKm] (last point when null), falling back
 *  to the average humidity. null = no data. */
fun humidityAt(f: RouteProfileService.Forecast?, atKm: Double?): Int? {
    if (f == null) return null
    val pts = f.points
    if (pts.isNullOrEmpty()) return f.humidityAvgPct
    val p = when {
        // On equal distances the first point wins.
        atKm == null -> pts.last()
        else -> pts.minByOrNull { abs(it.distanceKm - atKm) }
    }
    return p?.humidityPct ?: f.humidityAvgPct
}

fun humidityText(pct: Int?): String = pct?.let { "$it%" } ?: "\u2014"

fun snowText(cm: Double?): String {
    if (cm == null) return "\u2014"
    if (cm <= 0.5) return "0 cm"
    // Floor of 1 keeps depths just above 0.5 cm from showing a lower bound of 0. For example, 0.6
    // cm gives "1–40 cm".
    val lo = max(1, (Math.round(cm / 5.0) * 5L).toInt())
    // Upper bound is the depth plus 40 cm, rounded to 5. For example, 12 cm gives "10–50 cm" and
    // 120 cm gives "1.2–1.6 m".
    val hi = (Math.round((cm + 40.0) / 5.0) * 5L).toInt()
    return if (lo >= 100) "%.1f\u2013%.1f m".format(lo / 100.0, hi / 100.0)
           else "$lo\u2013$hi cm"
}

/** Vindhastighet: avrundat till hela km/h. */
fun windText(kmh: Double?): String =
    if (kmh != null) "${kmh.roundToInt()} km/h" else "\u2014"

fun speedLabel(kmh: Double, useMph: Boolean): String {
    val value = if (useMph) kmh * 0.621371 else kmh
    val unit = if (useMph) "mph" else "km/h"
    // Whole values print without a decimal. For example, 20 km/h stays "20 km/h", while 20 km/h in
    // mph shows "12.4 mph".
    return if (value == value.toLong().toDouble()) "%.0f %s".format(value, unit)
           else "%.1f %s".format(value, unit)
}

/** Selectable speeds in km/h for the given activity. */
fun speedOptionsKmh(activity: String): List<Double> {
    if (activity == "cycling") {
        // Gives 12, 16 … 48, because 52 exceeds the cap.
        return generateSequence(12.0) { it + 4.0 }.takeWhile { it <= 50.0 }.toList()
    }
    return generateSequence(2.0) { it + 2.0 }.takeWhile { it <= 50.0 }.toList()
}

fun weatherCodeAt(f: RouteProfileService.Forecast?, atKm: Double?): Int? {
    if (f == null) return null
    val pts = f.points
    if (pts.isNullOrEmpty()) return f.weatherCode
    val p = when {
        atKm == null -> pts.last()
        else -> pts.minByOrNull { abs(it.distanceKm - atKm) }
    }
    return p?.weatherCode ?: f.weatherCode
}

/** Snow depth at [atKm] along the trip (the end of the trip when null). null = no data. */
fun snowAt(forecast: List<Number>?, atKm: Double?, tripKm: Double): Double? {
    if (forecast.isNullOrEmpty()) return null
    // Guards against division by zero. Fractions above 1 are clamped later.
    val f = if (atKm == null) 1f else (atKm / tripKm.coerceAtLeast(1e-6)).toFloat()
    return snowAtFraction(f, forecast)
}

fun snowAtFraction(fraction: Float, forecast: List<Number>?): Double {
    if (forecast.isNullOrEmpty()) return 0.0
    // Maps the fraction onto the nearest index. With 5 values, 0.6 × 4 = 2.4 rounds to index 2.
    val i = (fraction.coerceIn(0f, 1f) * (forecast.size - 1))
        .roundToInt().coerceIn(0, forecast.size - 1)
    return forecast[i].toDouble()
}

/** Time from the first ETA to the position at [atKm] (the end when null), interpolated
 *  between forecast points; "\u2014" without enough ETA data. */
fun passageTime(f: RouteProfileService.Forecast?, atKm: Double?): String {
    if (f == null) return "\u2014"
    val etaPts = f.points?.filter { it.etaMs != null } ?: return "\u2014"
    if (etaPts.size < 2) return "\u2014"
    val startMs = etaPts.first().etaMs!!
    val etaMs = when {
        atKm == null -> etaPts.last().etaMs!!
        else -> run {
            val before = etaPts.lastOrNull { it.distanceKm <= atKm }
            val after = etaPts.firstOrNull { it.distanceKm >= atKm }
            // Interpolates only between two distinct distances. An exact hit or a duplicate
            // distance uses before's ETA. A position ahead of the first ETA point falls back to
            // the start, so it shows "0 min".
            if (before != null && after != null && after.distanceKm > before.distanceKm) {
                // For example, 10 km at 0 ms and 20 km at 3,600,000 ms give 1,800,000 ms at 15 km,
                // which shows "30 min".
                val f = (atKm - before.distanceKm) / (after.distanceKm - before.distanceKm)
                (before.etaMs!! + (after.etaMs!! - before.etaMs!!) * f).toLong()
            } else {
                before?.etaMs ?: etaPts.first().etaMs!!
            }
        }
    }
    // Elapsed time is never negative
    val totalSec = ((etaMs - startMs) / 1000L).coerceAtLeast(0L)
    val hh = totalSec / 3600
    val mm = (totalSec % 3600) / 60
    return when {
        hh > 0 -> "${hh}h%02d".format(mm)   // 1h54
        else -> "$mm min"
    }
}

/** True when both timestamps fall on the same calendar day. */
fun sameDay(a: Long, b: Long): Boolean {
    val ca = java.util.Calendar.getInstance().apply { timeInMillis = a }
    val cb = java.util.Calendar.getInstance().apply { timeInMillis = b }
    // Both days are read in the default time zone.
    return ca.get(java.util.Calendar.YEAR) == cb.get(java.util.Calendar.YEAR) &&
        ca.get(java.util.Calendar.DAY_OF_YEAR) == cb.get(java.util.Calendar.DAY_OF_YEAR)
}
