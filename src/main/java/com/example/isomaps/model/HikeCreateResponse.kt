/*
 * Serializable response model; every field defaults to null, so absent JSON keys still decode.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HikeCreateResponse(
    val success: Boolean? = null,
    val message: String? = null,
    @SerialName("activity_id") val activityId: Int? = null,
    val duplicate: Boolean? = null
)
