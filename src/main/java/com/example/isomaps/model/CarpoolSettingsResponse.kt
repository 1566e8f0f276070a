package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Response DTO wrapping a single carpool settings object.
 * Matches the server response: { "data": { ... }, "status": "...", "message": "..." }
 *
 * @param data The carpool settings data (server wraps it in "data")
 * @param status Response status
 * @param message Response message
 */
@Serializable
data class CarpoolSettingsResponse(
    val data: CarpoolSettings,
    val status: String? = null,
    val message: String? = null
)
