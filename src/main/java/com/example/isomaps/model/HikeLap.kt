/*
 * Serializable record of one hike lap; each field defaults to null when its key is absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class HikeLap(
    val start_time: String? = null,
    val duration_in_seconds: Double? = null,
    val distance_in_meters: Double? = null,
    val avg_heart_rate: Double? = null,
    val max_heart_rate: Double? = null
)
