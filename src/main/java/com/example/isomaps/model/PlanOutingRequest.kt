/*
 * Request body with a required title; other fields default to null, and both ids serialize under
 * snake_case keys.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlanOutingRequest(
    val title: String,
    val date: String? = null,
    @SerialName("trace_id")
    val traceId: Int? = null,
    @SerialName("activity_type_id")
    val activityTypeId: Int? = null,
    val description: String? = null,
)
