/*
 * Wraps a decoded list of cities with forecasts under a data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Without a default, decoding fails if the data key is missing.
 */
@Serializable
data class CitiesResponse(
    val data: List<CityWithForecast>
)
