/*
 * Serializable body pairing a period, a metric and a numeric value, with an optional activity_id
 * key.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because activityId defaults to null, decoding still succeeds when the activity_id key is absent.
 */
@Serializable
data class GoalUpsertRequest(
    @SerialName("activity_id") val activityId: Int? = null,
    val period: String,
    val metric: String,
    val value: Float
)
