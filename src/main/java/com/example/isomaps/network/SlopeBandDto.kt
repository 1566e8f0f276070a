/*
 * kotlinx.serialization model for one slope band; missing fields decode to zero.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SlopeBandDto(
    val band: Int = 0,
    @SerialName("distance_m") val distanceM: Double = 0.0,
    val pct: Int = 0
)
