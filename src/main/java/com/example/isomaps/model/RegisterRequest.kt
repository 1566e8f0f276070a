/*
 * Holds an account registration payload for kotlinx.serialization, whose property names,
 * snake_case included, become the JSON keys; fcm_token, attribution and visibility take defaults
 * when omitted.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val name: String,
    val email: String,
    val password: String,
    val password_confirmation: String,
    val uuid: String,
    val fcm_token: String? = null,
    val attribution: AttributionPayload? = null,
    val default_activity_visibility: String = "friends",
)
