/*
 * Turns raw segment values into display text: ISO date text becomes a local date, metres become m
 * or km, seconds a clock, metres per second km/h. Missing or unparseable input gives a dash, but
 * grade gives null.
 */
package com.example.isomaps.model

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

object SegmentFormat {
    fun day(iso: String?): String = formatDate(iso, "dd/MM/yyyy")
    fun longDay(iso: String?): String = formatDate(iso, "d MMMM yyyy")

    private fun formatDate(iso: String?, pattern: String): String {
        if (iso.isNullOrBlank()) return "—"
        val raw = iso.trim()
        val normalized = raw.replace(' ', 'T')
        // Tries an offset timestamp, then a zoneless timestamp read as UTC, then only the first
        // ten characters as a date at UTC midnight.
        val odt: OffsetDateTime = runCatching { OffsetDateTime.parse(normalized) }.getOrNull()
            ?: runCatching { LocalDateTime.parse(normalized).atOffset(ZoneOffset.UTC) }.getOrNull()
            ?: runCatching { LocalDate.parse(normalized.take(10)).atStartOfDay().atOffset(ZoneOffset.UTC) }.getOrNull()
            ?: return "—"
        // Shifting to the device zone can change the shown day, so a UTC-midnight date shows as
        // the previous day west of UTC.
        val zdt = odt.atZoneSameInstant(ZoneId.systemDefault())
        return zdt.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()))
    }

    /**
     * 1234 m gives "1.23 km"; 999.6 m gives "1000 m" because the check happens before rounding.
     */
    fun distance(m: Double): String =
        if (m >= 1000) String.format("%.2f km", m / 1000.0)
        else String.format("%d m", m.roundToInt())

    /**
     * 3725 s gives 1:02:05; 125 s gives 2:05.
     */
    fun time(s: Double?): String {
        if (s == null || s <= 0.0) return "—"
        val total = s.roundToInt()
        val h = total / 3600
        val min = (total % 3600) / 60
        val sec = total % 60
        return if (h >= 1) String.format("%d:%02d:%02d", h, min, sec)
        else String.format("%d:%02d", min, sec)
    }

    fun speed(mps: Double?): String =
        if (mps == null) "—" else String.format("%.1f km/h", mps * 3.6)

    fun elevation(m: Double?): String =
        if (m == null) "—" else String.format("+%d m", m.roundToInt())

    fun grade(pct: Double?): String? =
        if (pct == null) null else String.format("%d %%", pct.roundToInt())
}
