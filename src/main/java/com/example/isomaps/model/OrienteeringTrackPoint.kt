package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * A recorded track point sent for course matching; timestamp is in seconds since the epoch.
 */
@Serializable
data class OrienteeringTrackPoint(
    val lat: Double,
    val lng: Double,
    val timestamp: Double,
)
