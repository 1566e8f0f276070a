/*
 * Kotlinx-serializable request body: email, code and uuid are required, the other fields are
 * optional, and default_activity_visibility falls back to "friends" when omitted.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OtpVerifyRequest(
    val email: String,
    val code: String,
    val uuid: String,
    val name: String? = null,
    val fcm_token: String? = null,
    val phone: String? = null,
    val attribution: AttributionPayload? = null,
    val default_activity_visibility: String = "friends"
)
