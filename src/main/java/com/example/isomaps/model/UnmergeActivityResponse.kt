package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer to POST 2.1/activities/{id}/unmerge: success, and the ids of the recordings restored
 * from the merged one. A body without "success" decodes as a failure.
 */
@Serializable
data class UnmergeActivityResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerialName("activity_ids") val activityIds: List<Int> = emptyList(),
)
