package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Saves a finished orienteering race as a trace (POST 2.1/traces); distance and the elevation
 * totals are in metres. The track itself follows as geometry under the returned id.
 */
@Serializable
data class OrienteeringTraceCreateRequest(
    val name: String,
    val distance: Double,
    @SerialName("elevation_gain") val elevationGain: Double,
    @SerialName("elevation_loss") val elevationLoss: Double,
    val source: String = "orienteering",
)
