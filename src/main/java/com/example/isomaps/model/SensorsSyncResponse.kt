/*
 * Serializable sync reply whose fields both default to null when missing from the payload.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SensorsSyncResponse(
    val ok: Boolean? = null,
    val synced: Int? = null,
)
