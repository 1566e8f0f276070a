/*
 * Holds one city's identity, coordinates, population and forecast days for kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CityWithForecast(
    val id: Int, val name: String,
    val latitude: Double, val longitude: Double, val population: Int,
    val forecast: List<ForecastDay>
)
