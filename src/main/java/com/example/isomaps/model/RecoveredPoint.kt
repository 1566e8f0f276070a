/*
 * Serializable track sample with coordinates, a timestamp string and optional sensor readings.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Null-defaulted fields may be missing from decoded input, but lat, lng and ts must be present.
 */
@Serializable
data class RecoveredPoint(
    val lat: Double,
    val lng: Double,
    val alt: Double? = null,
    val ts: String,
    val heart_rate: Int? = null,
    val cadence: Int? = null,
    val power: Int? = null
)
