/*
 * Serializable position payload; accuracy may be omitted, and enabled defaults to true.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class StormAlertPositionRequest(
    val lat: Double,
    val lng: Double,
    val accuracy: Double? = null,
    val enabled: Boolean = true
)
