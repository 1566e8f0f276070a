/*
 * Decodes a route forecast reply; absent points become an empty list and an absent summary becomes
 * null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class RouteForecastResponse(
    val points: List<RouteForecastPoint> = emptyList(),
    val summary: RouteForecastSummary? = null,
)
