package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One row of the activity stats `session_types` array: the totals of one session type (its
 * slug) over the period. Distance is metres, duration seconds.
 */
@Serializable
data class ActivityStatsSessionTypeDto(
    @SerialName("session_type") val sessionType: String = "",
    val outings: Int = 0,
    @SerialName("distance_m") val distanceM: Double = 0.0,
    @SerialName("duration_s") val durationS: Double = 0.0,
)
