/*
 * Serializable body that identifies a goal by period and metric; the activity_id key may be left
 * out, and it then decodes as null.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GoalDeleteRequest(
    @SerialName("activity_id") val activityId: Int? = null,
    val period: String,
    val metric: String
)
