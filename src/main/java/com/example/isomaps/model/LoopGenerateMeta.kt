/*
 * Carries generated-loop metadata decoded with kotlinx.serialization, mapping the snake_case JSON
 * keys onto Kotlin properties.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys take the defaults below: null for most fields, 0 for filtered_roadside.
 */
@Serializable
data class LoopGenerateMeta(
    @SerialName("direct_km") val directKm: Double? = null,
    @SerialName("direct_denivele_positif") val directDenivelePositif: Int? = null,
    @SerialName("filtered_roadside") val filteredRoadside: Int = 0,
    @SerialName("surface_hint") val surfaceHint: LoopSurfaceHint? = null
)
