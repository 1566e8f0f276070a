/*
 * Holds optional numeric details of a loop error, read from snake_case JSON keys; each field
 * defaults to null, so a missing key still decodes.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoopErrorMeta(
    @SerialName("direct_km")
    val directKm: Double? = null,
    @SerialName("direct_denivele_positif")
    val directDenivelePositif: Int? = null,
    @SerialName("suggested_distance_min")
    val suggestedDistanceMin: Double? = null,
    @SerialName("suggested_distance_max")
    val suggestedDistanceMax: Double? = null
)
