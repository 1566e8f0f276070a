/*
 * Carries a set of personal-record entries decoded from JSON with kotlinx.serialization, mapping
 * snake_case keys onto Kotlin properties.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so a missing key or JSON null leaves that record absent instead of
 * failing decoding; biggest_week uses its own DTO type.
 */
@Serializable
data class ActivityStatsRecordsDto(
    @SerialName("longest_distance") val longestDistance: ActivityStatsRecordDto? = null,
    @SerialName("biggest_elevation_gain") val biggestElevationGain: ActivityStatsRecordDto? = null,
    @SerialName("longest_duration") val longestDuration: ActivityStatsRecordDto? = null,
    @SerialName("highest_altitude") val highestAltitude: ActivityStatsRecordDto? = null,
    @SerialName("fastest_speed") val fastestSpeed: ActivityStatsRecordDto? = null,
    @SerialName("biggest_week") val biggestWeek: ActivityStatsBiggestWeekDto? = null,
)
