package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Per-activity goal entry. */
@Serializable
data class GoalGroup(
    @SerialName("activity_id")   val activityId: Int?    = null,
    @SerialName("activity_name") val activityName: String? = null,
    @SerialName("activity_slug") val activitySlug: String? = null,
    // Goal values keyed by name
    val goals: Map<String, Float> = emptyMap(),
)
