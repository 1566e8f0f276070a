package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Un point de la série annuelle : distance (m), dénivelé (m), durée (s), sorties. */
@Serializable
data class YearMonthPointDto(
    val month: Int = 0,
    @SerialName("distance_m") val distanceM: Double = 0.0,
    @SerialName("elevation_gain_m") val elevationGainM: Double = 0.0,
    @SerialName("duration_s") val durationS: Double = 0.0,
    val outings: Int = 0,
)
