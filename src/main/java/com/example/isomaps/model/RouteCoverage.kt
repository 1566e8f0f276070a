/*
 * Decodes a route's coverage summary; every field has a default, so absent JSON keys give null or
 * an empty segments list.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class RouteCoverage(
    val status: String? = null,
    val off_km: Double? = null,
    val off_count: Int? = null,
    val segments: List<RouteCoverageSegment> = emptyList(),
)
