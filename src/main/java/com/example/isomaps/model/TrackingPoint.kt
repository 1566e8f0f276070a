package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only lat, lng and time are required; every other field defaults to null, so decoding tolerates
 * their absence.
 */
@Serializable
data class TrackingPoint(
    val lat: Double,
    val lng: Double,
    val time: Long,
    val altitude: Double? = null,
    val speed: Float? = null,
    val distance: Double? = null,
    val total: Double? = null,
    val heart_rate: Int? = null,
    val cadence: Int? = null,
    val power: Int? = null,
    /** GPS horizontal accuracy in metres. Populated from [android.location.Location.getAccuracy]
     *  when the fix has one, null otherwise. */
    val accuracy: Float? = null
)
