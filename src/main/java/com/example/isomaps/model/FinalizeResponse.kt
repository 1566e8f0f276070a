package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer to POST 2.1/activities/{id}/finalize. Success is read from the status code; the body is
 * only logged, so every field has a default.
 */
@Serializable
data class FinalizeResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerialName("activity_id") val activityId: Int? = null,
)
