/*
 * Serializable route forecast request whose snake_case property names serialize unchanged as the
 * JSON keys.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class RouteForecastRequest(
    val coordinates: List<List<Double>>,
    val start_at: String,
    val avg_speed_kmh: Double,
    val activity: String
)
