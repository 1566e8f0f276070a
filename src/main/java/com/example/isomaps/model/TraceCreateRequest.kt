package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Creates a trace (POST 2.1/traces); its geometry is uploaded afterwards under the returned id.
 * distance is in metres; start_point and end_point are "lat,lng" strings. The second constructor
 * takes the names of a [Hike], for saving an activity as a trace.
 */
@Serializable
data class TraceCreateRequest(
    @SerialName("name") val traceName: String,
    @SerialName("distance") val distanceMeters: Double,
    @SerialName("elevation_gain") val elevationGain: Double? = null,
    @SerialName("elevation_loss") val elevationLoss: Double? = null,
    @SerialName("elevation_min") val minAltitude: Double? = null,
    @SerialName("elevation_max") val maxAltitude: Double? = null,
    @SerialName("start_point") val startCoords: String? = null,
    @SerialName("end_point") val endCoords: String? = null,
    @SerialName("activity_id") val activityId: Int? = null,
    @SerialName("estimated_duration") val estimatedDuration: Int? = null,
) {
    constructor(
        name: String,
        activity_id: Int,
        distance: Double,
        elevation_gain: Double?,
        elevation_loss: Double?,
        estimated_duration: Int,
        elevation_min: Double?,
        elevation_max: Double?,
    ) : this(
        traceName = name,
        distanceMeters = distance,
        elevationGain = elevation_gain,
        elevationLoss = elevation_loss,
        minAltitude = elevation_min,
        maxAltitude = elevation_max,
        activityId = activity_id,
        estimatedDuration = estimated_duration,
    )
}
