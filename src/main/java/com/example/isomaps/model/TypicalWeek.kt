package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Median weekly totals for a user, with optional percentages per metric.
 */
@Serializable
data class TypicalWeek(
    @SerialName("baseline_weeks") val baselineWeeks: Int = 0,
    @SerialName("active_weeks") val activeWeeks: Int = 0,
    @SerialName("median_elevation_gain") val medianElevationGain: Int = 0,
    @SerialName("median_distance") val medianDistance: Int = 0,
    @SerialName("median_minutes") val medianMinutes: Int = 0,
    @SerialName("elevation_pct") val elevationPct: Int? = null,
    @SerialName("distance_pct") val distancePct: Int? = null,
    @SerialName("duration_pct") val durationPct: Int? = null,
) {
    // Any metric other than elevation or distance maps to duration.
    fun medianFor(metric: String): Int = when (metric) {
        "elevation" -> medianElevationGain
        "distance" -> medianDistance
        else -> medianMinutes
    }

    /**
     * Uses the same metric mapping as medianFor, so an unrecognised metric name yields
     * durationPct. Null means no percentage was supplied, because the three pct fields default to
     * null when absent from the input.
     */
    fun pctFor(metric: String): Int? = when (metric) {
        "elevation" -> elevationPct
        "distance" -> distancePct
        else -> durationPct
    }
}
