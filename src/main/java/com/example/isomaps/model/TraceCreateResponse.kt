/*
 * Models the JSON reply to creating a trace; decoding fails if trace_id is missing.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TraceCreateResponse(
    val success: Boolean? = null,
    val message: String? = null,
    @SerialName("trace_id") val traceId: Int,
    val duplicate: Boolean? = null,
)
