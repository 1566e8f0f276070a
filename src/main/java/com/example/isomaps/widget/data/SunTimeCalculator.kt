/*
 * Estimates today's local sunrise or sunset time as an HH:mm string from latitude and longitude,
 * using a short solar-position formula. It returns null when the sun does not cross the horizon
 * that day, or when any exception is thrown.
 */
package com.example.isomaps.widget.data

import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

object SunTimeCalculator {
    fun compute(lat: Double, lon: Double, rise: Boolean): String? {
        return try {
            val now = LocalDate.now()
            val d = now.toEpochDay() + 2440587.5 - 2451545.0
            val gg = 357.528 + 0.9856003 * d
            val g = gg % 360.0
            val qq = 280.460 + 0.9856474 * d
            val q = qq % 360.0
            val lm = q + 1.915 * sin(Math.toRadians(g)) + 0.020 * sin(2 * Math.toRadians(g))
            val lambda = lm
            val oblecl = 23.439 - 0.0000004 * d
            val decl = asin(sin(Math.toRadians(oblecl)) * sin(Math.toRadians(lambda)))
            // Near the poles, during midnight sun or polar night, the acos argument falls outside
            // [-1, 1]. acos then gives NaN, which is handled just below.
            val ha = acos(
                (cos(Math.toRadians(90.833)) - sin(Math.toRadians(lat)) * sin(decl)) /
                    (cos(Math.toRadians(lat)) * cos(decl))
            )
            if (ha.isNaN()) return null
            val haDeg = Math.toDegrees(ha)
            var noonUTH = 12.0 - lon / 15.0 - (q - lambda) / 15.0 - 0.0009
            val timeOffset = if (rise) noonUTH - haDeg / 15.0 else noonUTH + haDeg / 15.0
            // This takes the system zone's offset at local midnight, so a daylight-saving switch
            // later that day is not reflected.
            val zoneOffsetHours = now.atStartOfDay().let { ZoneId.systemDefault().rules.getOffset(it) }.totalSeconds / 3600.0
            var finalTime = timeOffset + zoneOffsetHours
            // This wraps the time into the 0 to 24 hour range. For example, -1.5 becomes 22.5,
            // which formats as 22:30.
            finalTime = ((finalTime + 24.0) % 24.0)
            val hours = floor(finalTime).toInt()
            // Minutes are truncated, not rounded, so 6.999 hours gives 06:59.
            val minutes = ((finalTime - hours) * 60.0).toInt()
            "%02d:%02d".format(hours, minutes)
        } catch (e: Exception) {
            null
        }
    }
}
