/*
 * Serializable span between from_km and to_km; each bound falls back to 0.0 when its key is
 * absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class RouteCoverageSegment(
    val from_km: Double = 0.0,
    val to_km: Double = 0.0,
)
