/*
 * Pairs a week-start string with a load; absent JSON fields fall back to empty and zero.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeekLoadDto(
    @SerialName("week_start") val weekStart: String = "",
    val load: Double = 0.0
)
