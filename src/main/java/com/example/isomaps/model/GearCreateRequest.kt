/*
 * Carries the fields for creating a piece of gear and maps them to snake_case JSON keys; only type
 * and name must be given.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The four optional fields default to null, so callers can leave them out.
 */
@Serializable
data class GearCreateRequest(
    val type: String,
    val name: String,
    @SerialName("brand_model") val brandModel: String? = null,
    @SerialName("initial_distance_km") val initialDistanceKm: Int? = null,
    @SerialName("wear_threshold_km") val wearThresholdKm: Int? = null,
    @SerialName("default_activity_ids") val defaultActivityIds: List<Int>? = null
)
