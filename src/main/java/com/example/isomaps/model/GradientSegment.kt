/*
 * Serializable record of one segment between two kilometre positions, with its average gradient,
 * an optional maximum gradient and an integer tier.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing JSON keys decode to zero, or null for gradientMaxPct.
 */
@Serializable
data class GradientSegment(
    @SerialName("from_km")      val fromKm:      Double = 0.0,
    @SerialName("to_km")        val toKm:        Double = 0.0,
    @SerialName("gradient_pct") val gradientPct: Double = 0.0,
    @SerialName("gradient_max_pct") val gradientMaxPct: Double? = null,
    val tier: Int = 0
)
