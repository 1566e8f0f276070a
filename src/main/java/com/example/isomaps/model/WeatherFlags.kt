package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Флаги погоды
 */
@Serializable
data class WeatherFlags(
    val heatwave: Boolean = false,
    val freezing: Boolean = false,
    @SerialName("heavy_rain")
    val heavyRain: Boolean = false,
    val snow: Boolean = false,
    @SerialName("high_amplitude")
    val highAmplitude: Boolean = false,
    @SerialName("dangerous_chill")
    val dangerousChill: Boolean = false,
    @SerialName("dangerous_heat")
    val dangerousHeat: Boolean = false
)
