package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Overwrites a trace's metadata (PUT 2.1/traces/{id}) before its geometry is replaced. distance is
 * in metres; start_point and end_point are "lat,lng" strings.
 */
@Serializable
data class TraceUpdateRequest(
    @SerialName("name") val traceName: String,
    @SerialName("distance") val distanceMeters: Double,
    @SerialName("elevation_gain") val elevationGain: Double? = null,
    @SerialName("elevation_loss") val elevationLoss: Double? = null,
    @SerialName("elevation_min") val minAltitude: Double? = null,
    @SerialName("elevation_max") val maxAltitude: Double? = null,
    @SerialName("start_point") val startCoords: String? = null,
    @SerialName("end_point") val endCoords: String? = null,
)
