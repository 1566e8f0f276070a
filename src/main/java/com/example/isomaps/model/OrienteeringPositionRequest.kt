/*
 * Serializable position payload: lat and lng are required, while speed, heading and accuracy
 * default to null when omitted.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OrienteeringPositionRequest(
    val lat: Double,
    val lng: Double,
    val speed: Double? = null,
    val heading: Double? = null,
    val accuracy: Double? = null
)
