package com.example.isomaps.ui.screens

import com.example.isomaps.util.GpxCoord
import kotlin.math.roundToInt

/** GPX içe aktarma sonucu */
data class GpxImportPayload(
    val name: String,
    val coords: List<GpxCoord>,
    val surface: Map<String, Any?>? = null,
) {
    /** Built from a parsed track file (title and points); the session, if any, is applied separately. */
    constructor(title: String, items: List<GpxCoord>, session: com.example.isomaps.services.FitSessionMeta?) : this(title, items)

    /** Time of the first timed point, or null when the track carries no times. */
    val startMillis: Long? get() = coords.firstOrNull { it.time != null }?.time

    /** Time between the first and the last timed point; 0 without times. */
    val durationMillis: Long get() = (coords.lastOrNull { it.time != null }?.time ?: 0L) - (startMillis ?: 0L)

    /** Distance, climb (3 m hysteresis, as getElevationGainM), elevation range and timing of the track. */
    val stats: ManualTraceStats get() {
        val elevs = coords.mapNotNull { it.ele }
        var gain = 0.0; var loss = 0.0
        if (elevs.size >= 2) {
            var last = elevs[0]
            for (e in elevs.drop(1)) {
                val d = e - last
                if (d >= 3.0) { gain += d; last = e } else if (d <= -3.0) { loss -= d; last = e }
            }
        }
        return ManualTraceStats(getDistanceKm() * 1000.0, gain, loss, elevs.minOrNull(), elevs.maxOrNull(), startMillis, (durationMillis / 1000).takeIf { it > 0 })
    }

    fun getDistanceKm(): Double {
        if (coords.size < 2) return 0.0
        var total = 0.0
        for (i in 1 until coords.size) total += haversine(coords[i - 1], coords[i])
        return total / 1000.0
    }

    fun getElevationGainM(): Int? {
        val elevs = coords.mapNotNull { it.ele }
        // Null, not zero, when fewer than two points carry elevation.
        if (elevs.size < 2) return null
        var gain = 0.0
        var last = elevs[0]
        // 3 m altındaki dalgalanmalar yok sayılır
        for (e in elevs.drop(1)) {
            val d = e - last
            if (d >= 3.0) gain += d
            // Reference moves only on a 3 m change, so slow climbs still count: 100, 101, 102, 103
            // gives 3.
            if (d >= 3.0 || d <= -3.0) last = e
        }
        return gain.roundToInt()
    }
}

/** Great-circle distance in metres between two GPX points. */
internal fun haversine(a: GpxCoord, b: GpxCoord): Double =
    com.example.isomaps.util.haversineMeters(a.lat, a.lon, b.lat, b.lon)
