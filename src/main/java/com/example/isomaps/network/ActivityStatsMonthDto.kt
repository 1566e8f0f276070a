package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One row of the activity stats `monthly` array; month is 1 (January) to 12. Keys missing from
 * the JSON decode to zero; distance is metres, duration seconds.
 */
@Serializable
data class ActivityStatsMonthDto(
    val month: Int = 0,
    val outings: Int = 0,
    @SerialName("distance_m") val distanceM: Double = 0.0,
    @SerialName("duration_s") val durationS: Double = 0.0,
    @SerialName("elevation_gain_m") val elevationGainM: Double = 0.0,
)
