package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so sparse JSON still decodes. Zero means unset: a point at 0,0 lacks
 * coordinates, and lng 0.0 falls back to lon. elevation beats ele, time beats timestamp (seconds,
 * 1.5 becomes 1500 ms).
 */
@Serializable
data class HikePoint(
    val lat: Double = 0.0,
    val lng: Double = 0.0,

    // 'lon' field in JSON (alternative to lng) — field named lon_raw
    @SerialName("lon") val lon_raw: Double = 0.0,

    val elevation: Double? = null,

    // Alternative elevation field
    val ele: Double? = null,

    val elevation_smoothed: Double? = null,

    val distance: Double? = null,

    val total: Double? = null,

    val time: Long? = null,

    // Timestamp in seconds (alternative to time)
    val timestamp: Double? = null,

    // 'heartrate' field in JSON
    @SerialName("heartrate") val heartRate: Int? = null,

    val cadence: Int? = null,

    val power: Int? = null,

    val temperature: Double? = null,

    val accuracy: Double? = null
) {
    // Helper to get elevation from whichever field is set
    val effectiveElevation: Double? get() = elevation ?: ele

    // Helper to get time from whichever field is set, convert timestamp to milliseconds
    val effectiveTime: Long? get() = time ?: timestamp?.let { (it * 1000).toLong() }

    // Check if this point has valid coordinates
    val hasCoordinates: Boolean
        get() = lat != 0.0 || lng != 0.0 || lon_raw != 0.0

    // Get longitude from either field
    val lon: Double get() = if (lng != 0.0) lng else lon_raw
}
