/*
 * Deserializes a carpool statistics payload; status and message default to null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CarpoolStatsResponse(
    val data: CarpoolStats,
    val status: String? = null,
    val message: String? = null,
)
