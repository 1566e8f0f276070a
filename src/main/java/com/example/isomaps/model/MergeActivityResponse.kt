/*
 * Decodes the reply to a merge request; any field missing from the JSON takes its default, so a
 * missing success reads as false.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MergeActivityResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerialName("activity_id") val activityId: Int? = null
)
