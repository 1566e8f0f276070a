/*
 * Decoded attempt summary: lap and abandon counts, best ascent time and the individual attempts.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take defaults: counts become 0 and the best time becomes null.
 */
@Serializable
data class OrienteeringMyAttemptsResponse(
    val laps: Int = 0,
    val abandons: Int = 0,
    @SerialName("best_ascent_seconds") val bestAscentSeconds: Int? = null,
    val attempts: List<OrienteeringAttempt> = emptyList()
)
