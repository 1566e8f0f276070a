/*
 * Serializable summary of VO2 max samples, where fields missing from the JSON decode to zero or
 * null defaults.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Vo2MaxDto(
    val latest: Double = 0.0,
    @SerialName("latest_date") val latestDate: String? = null,
    val first: Double = 0.0,
    @SerialName("first_date") val firstDate: String? = null,
    val min: Double = 0.0,
    val max: Double = 0.0,
    val samples: Int = 0,
)
