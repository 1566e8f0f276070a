package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sport-specific performance metrics for an activity type.
 * All sport-specific fields are nullable.
 */
@Serializable
data class SportPerformanceDto(
    @SerialName("activity_id")   val activityId: Int = 0,
    val outings: Int = 0,
    @SerialName("distance_m")    val distanceM: Double = 0.0,
    @SerialName("duration_s")    val durationS: Double = 0.0,
    @SerialName("elevation_gain_m") val elevationGainM: Double = 0.0,

    // Verticality
    @SerialName("verticality_m_per_km") val verticalityMPerKm: Double? = null,

    // Efficiency
    val efficiency: Double? = null,
    @SerialName("efficiency_series") val efficiencySeries: List<EfficiencyPointDto> = emptyList(),
    @SerialName("efficiency_trend_pct") val efficiencyTrendPct: Double? = null,

    // Personal records
    val records: SportRecordsDto? = null,

    // VAM in m/h
    @SerialName("vam_climbing_mh") val vamClimbingMh: Double? = null,

    // Slope distribution
    @SerialName("slope_distribution") val slopeDistribution: SlopeDistributionDto? = null,
)
