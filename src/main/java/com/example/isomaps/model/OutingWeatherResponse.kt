/*
 * Wraps one optional weather record under a serialized data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OutingWeatherResponse(
    val data: OutingWeather?
)
