/*
 * Holds a route attributes reply decoded by kotlinx.serialization: a required status, optional
 * surface figures and optional SAC details with nested hard segments.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RouteAttributesResponse(
    val status: String,
    val surface: Map<String, Double>? = null,
    val sac: SacInfo? = null
) {
    /**
     * Keys missing from the input fall back to 0 or empty collections, and the snake_case keys map
     * through SerialName.
     */
    @Serializable
    data class SacInfo(
        val max: Int = 0,
        @SerialName("km_by_level") val kmByLevel: Map<String, Double> = emptyMap(),
        @SerialName("hard_segments") val hardSegments: List<HardSegment> = emptyList()
    ) {
        /**
         * The length of each inner coords list is not checked.
         */
        @Serializable
        data class HardSegment(
            val level: Int,
            val coords: List<List<Double>>
        )
    }
}
