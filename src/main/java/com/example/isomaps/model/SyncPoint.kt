/*
 * Serializable sample where only ts must be present; every other reading is nullable and defaults
 * to null when absent from the input.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SyncPoint(
    val lat: Double? = null,
    val lng: Double? = null,
    val elevation: Double? = null,
    val speed: Double? = null,
    val heart_rate: Int? = null,
    val cadence: Int? = null,
    val power: Int? = null,
    val accuracy: Double? = null,
    val ts: String
)
