/*
 * Groups a total, an activity count and per-zone entries for serialization; absent keys decode as
 * zero or an empty list.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityStatsHrZonesDto(
    @SerialName("total_s") val totalS: Double = 0.0,
    val activities: Int = 0,
    val zones: List<ActivityStatsHrZoneDto> = emptyList(),
)
