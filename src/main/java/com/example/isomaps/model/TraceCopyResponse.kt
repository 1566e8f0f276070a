package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Answer to POST 2.1/traces/{id}/copy: the id of the new personal copy. */
@Serializable
data class TraceCopyResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerialName("trace_id") val traceId: Int? = null,
)
