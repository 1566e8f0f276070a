/*
 * Weekly outing count decoded from JSON; absent keys default to an empty start and zero.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityStatsWeekDto(
    @SerialName("week_start") val weekStart: String = "",
    val outings: Int = 0,
)
