package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Route points of an activity together with their total count.
 */
@Serializable
data class ActivityPointsResponse(
    val total: Int,
    val points: List<RecoveredPoint>
)
