package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Goal projection for one metric. */
@Serializable
data class GoalProjection(
    val metric:        String = "",
    val target:        Int    = 0,
    val done:          Int    = 0,
    val planned:       Int    = 0,
    val projected:     Int    = 0,
    @SerialName("projected_pct") val projectedPct: Int = 0,
)
