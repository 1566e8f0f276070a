/*
 * Maps snake_case JSON usage totals for one gear onto camelCase properties; every field has a
 * default, so absent keys decode as zero or null.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GearStats(
    @SerialName("total_km") val totalKm: Double = 0.0,
    @SerialName("total_elevation_m") val totalElevationM: Int = 0,
    @SerialName("activity_count") val activityCount: Int = 0,
    @SerialName("last_used_at") val lastUsedAt: String? = null,
)
