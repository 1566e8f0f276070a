package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Per-sport best values for records. */
@Serializable
data class ActivityStatsSportRecordsDto(
    @SerialName("max_distance_m") val maxDistanceM: Double? = null,
    @SerialName("max_elevation_gain_m") val maxElevationGainM: Double? = null,
    @SerialName("max_duration_s") val maxDurationS: Double? = null,
    @SerialName("max_altitude_m") val maxAltitudeM: Double? = null,
    @SerialName("max_speed_mps") val maxSpeedMps: Double? = null,
    @SerialName("max_heart_rate") val maxHeartRate: Double? = null
)
