/*
 * Defines the request body for generating loops as a kotlinx.serialization model, mapping
 * camelCase properties to snake_case JSON keys.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if the origin coordinates or the distance and denivele bounds are missing,
 * because they have no defaults. Missing activite, technicite or nb_results keys take the fixed
 * defaults shown. The other nullable fields become null when absent.
 */
@Serializable
data class LoopGenerateRequest(
    @SerialName("origin_lng") val originLng: Double,
    @SerialName("origin_lat") val originLat: Double,
    @SerialName("distance_min") val distanceMin: Float,
    @SerialName("distance_max") val distanceMax: Float,
    @SerialName("denivele_min") val deniveleMin: Int,
    @SerialName("denivele_max") val deniveleMax: Int,
    val activite: String = "trail",
    val technicite: Int = 3,
    @SerialName("nb_results") val nbResults: Int = 5,
    @SerialName("prefer_forest") val preferForest: Boolean? = null,
    @SerialName("avoid_urban") val avoidUrban: Boolean? = null,
    @SerialName("end_type") val endType: String? = null,
    @SerialName("destination_lng") val destinationLng: Double? = null,
    @SerialName("destination_lat") val destinationLat: Double? = null
)
