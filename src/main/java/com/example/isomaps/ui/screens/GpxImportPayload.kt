package com.example.isomaps.ui.screens

import com.example.isomaps.util.GpxCoord
import kotlin.math.roundToInt

/** GPX içe aktarma sonucu */
data class GpxImportPayload(
    val name: String,
    val coords: List<GpxCoord>,
    val surface: Map<String, Any?>? = null,
) {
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
