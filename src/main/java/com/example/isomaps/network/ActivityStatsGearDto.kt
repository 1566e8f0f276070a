package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One row of the activity stats `gear` array. Every field has a default
 * so a missing optional field degrades to a neutral row instead of
 * failing deserialization.
 */
@Serializable
data class ActivityStatsGearDto(
    @SerialName("gear_id") val gearId: Int = 0,
    val name: String = "",
    val type: String = "other",
    val retired: Boolean = false,
    val outings: Int = 0,
    @SerialName("distance_m") val distanceM: Double = 0.0,
    @SerialName("duration_s") val durationS: Double = 0.0,
    @SerialName("total_distance_km") val totalDistanceKm: Double = 0.0,
    @SerialName("wear_threshold_km") val wearThresholdKm: Double? = null,
    @SerialName("wear_pct") val wearPct: Double? = null,
)
