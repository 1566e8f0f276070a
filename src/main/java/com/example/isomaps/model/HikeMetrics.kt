/*
 * Serializable hike statistics; each field defaults to null, so decoded input may omit any key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class HikeMetrics(
    val avg_cadence: Double? = null,
    val max_speed: Double? = null,
    val avg_speed: Double? = null,
    val max_pace: Double? = null,
    val avg_pace: Double? = null,
    val elevation_gain: Double? = null
)
