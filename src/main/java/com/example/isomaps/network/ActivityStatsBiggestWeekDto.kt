/*
 * Pairs the record week by distance and by elevation from snake_case JSON keys; an absent key
 * leaves that record null.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityStatsBiggestWeekDto(
    @SerialName("by_distance") val byDistance: ActivityStatsWeekRecordDto? = null,
    @SerialName("by_elevation") val byElevation: ActivityStatsWeekRecordDto? = null,
)
