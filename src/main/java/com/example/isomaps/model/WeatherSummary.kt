/*
 * Holds Celsius temperature ranges, peak wind in km/h, a weather code and flags, decoded from
 * snake_case keys.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so absent keys decode without error.
 */
@Serializable
data class WeatherSummary(
    @SerialName("temp_min_c") val tempMinC: Double? = null,
    @SerialName("temp_max_c") val tempMaxC: Double? = null,
    @SerialName("feels_like_min_c") val feelsLikeMinC: Double? = null,
    @SerialName("feels_like_max_c") val feelsLikeMaxC: Double? = null,
    @SerialName("wind_max_kmh") val windMaxKmh: Double? = null,
    @SerialName("weather_code") val weatherCode: Int? = null,
    val flags: WeatherFlags? = null,
)
