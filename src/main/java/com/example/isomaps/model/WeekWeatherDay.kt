/*
 * Holds one serializable day's weather entry; snake_case JSON keys map to camelCase properties
 * through @SerialName.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property has a default, so JSON missing a key decodes to 0, empty text or null.
 */
@Serializable
data class WeekWeatherDay(
    @SerialName("outing_id") val outingId: Int = 0,
    val title: String = "",
    val date: String? = null,
    @SerialName("temperature_max") val temperatureMax: Double? = null,
    @SerialName("temperature_min") val temperatureMin: Double? = null,
    val precipitation: Double? = null,
    val pictocode: Int? = null,
)
