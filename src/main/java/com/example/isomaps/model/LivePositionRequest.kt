/*
 * Serializable position fix where lat, lng and timestamp are required and alt, speed and bearing
 * may be omitted.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LivePositionRequest(
    val lat: Double,
    val lng: Double,
    val alt: Double? = null,
    val speed: Double? = null,
    val bearing: Double? = null,
    val timestamp: String
)
