/*
 * Holds one year's activity totals as a serializable data class mapped to snake_case JSON keys.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to zero, so a missing key decodes as zero instead of failing.
 */
@Serializable
data class YearlyStatsEntry(
    @SerialName("activity_count") val activityCount: Int = 0,
    @SerialName("total_distance") val totalDistance: Double = 0.0,
    @SerialName("total_elevation") val totalElevation: Int = 0,
    @SerialName("total_duration") val totalDuration: Int = 0,
)
