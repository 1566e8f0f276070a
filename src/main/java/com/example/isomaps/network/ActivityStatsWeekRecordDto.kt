/*
 * Weekly distance, elevation gain and outing totals decoded from JSON, with every field nullable.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A field is null when its key is absent or null in the payload.
 */
@Serializable
data class ActivityStatsWeekRecordDto(
    @SerialName("week_start") val weekStart: String? = null,
    @SerialName("distance_m") val distanceM: Double? = null,
    @SerialName("elevation_gain_m") val elevationGainM: Double? = null,
    val outings: Int? = null,
)
