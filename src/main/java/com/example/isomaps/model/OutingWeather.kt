/*
 * Carries one dated weather record for an outing, read or written through kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Every field but date defaults to null, so absent keys still decode.
 */
@Serializable
data class OutingWeather(
    val date: String,
    val temperature_min: Double? = null,
    val temperature_max: Double? = null,
    val precipitation_probability: Double? = null,
    val precipitation_sum: Double? = null,
    val wind_speed_max: Double? = null,
    val weather_code: Int? = null,
    val icon: String? = null,
    val description: String? = null
)
