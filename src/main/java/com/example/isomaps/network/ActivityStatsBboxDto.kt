/*
 * Holds a latitude and longitude bounding box read from snake_case JSON keys; a missing key
 * decodes as 0.0.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityStatsBboxDto(
    @SerialName("min_lat") val minLat: Double = 0.0,
    @SerialName("max_lat") val maxLat: Double = 0.0,
    @SerialName("min_lng") val minLng: Double = 0.0,
    @SerialName("max_lng") val maxLng: Double = 0.0,
)
