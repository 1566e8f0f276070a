/*
 * Holds one carpool request with its driver, status, road distance and duration.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be left out of decoded input.
 */
@Serializable
data class CarpoolMyRequest(
    val id: Int,
    val driver_id: Int,
    val driver_name: String = "",
    val status: String = "",
    val road_distance_km: Double? = null,
    val road_duration_min: Int? = null,
)
