/*
 * One weather forecast sample at a point along a route, serializable with kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input missing a key still decodes to 0.0 or null.
 */
@Serializable
data class RouteForecastPoint(
    val distance_from_start_km: Double = 0.0,
    val temp_c: Double? = null,
    val feels_like_c: Double? = null,
    val humidity_pct: Int? = null,
    val wind_kmh: Double? = null,
    val weather_code: Int? = null,
    val eta: String? = null
)
