package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ── Weather sample at one point along the route ────────────────────────────────

@Serializable
data class WeatherPoint(
    val sequence: Int                    = 0,
    val lat: Double                      = 0.0,
    val lng: Double                      = 0.0,
    @SerialName("elevation_m")        val elevationM: Double?         = null,
    @SerialName("era5_elevation_m")   val era5ElevationM: Double?     = null,
    @SerialName("distance_from_start_km") val distanceFromStartKm: Double = 0.0,
    @SerialName("temp_c")             val tempC: Double?              = null,
    @SerialName("feels_like_c")       val feelsLikeC: Double?         = null,
    @SerialName("precip_mm")          val precipMm: Double?           = null,
    @SerialName("wind_kmh")           val windKmh: Double?            = null,
    @SerialName("weather_code")       val weatherCode: Int?           = null,
    @SerialName("sampled_at")         val sampledAt: String?          = null,
)
