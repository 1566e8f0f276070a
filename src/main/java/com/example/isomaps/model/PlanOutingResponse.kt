/*
 * Serializable response carrying a planned outing plus an optional overlap warning, null by
 * default.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class PlanOutingResponse(
    val data: PlannedOuting,
    val warning: OverlapWarning? = null,
)
