package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Single-day activity stats row.
 * All fields have defaults so missing keys fall back to empty values.
 */
@Serializable
data class ActivityStatsDayDto(
    val date: String = "",
    val outings: Int = 0,
    @SerialName("duration_s") val durationS: Double = 0.0
)
