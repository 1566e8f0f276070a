/*
 * Holds one peak's data for kotlinx.serialization, mapping the JSON keys distance_km, is_visible,
 * angle_elevation and magnitude onto camel-case properties; name, altitude, lat, lon, azimuth and
 * distance are required, while properties with defaults may be absent from input.
 */
package com.example.isomaps.model

/**
 * Represents a visible peak.
 */
@kotlinx.serialization.Serializable
data class VisiblePeak(
    val id: Int? = null,
    val name: String,
    val altitude: Int,
    val lat: Double,
    val lon: Double,
    val azimuth: Double,
    @kotlinx.serialization.SerialName("distance_km")
    val distanceKm: Double,
    @kotlinx.serialization.SerialName("is_visible")
    val isVisible: Boolean = true,
    @kotlinx.serialization.SerialName("angle_elevation")
    val elevationAngle: Double = 0.0,
    val country: String? = null,
    val region: String? = null,
    @kotlinx.serialization.SerialName("magnitude")
    val magnitudeVal: Double? = null,
    val prominence: Int? = null
) {
    fun getAngleElevation() = 0.0
}
