/*
 * Request body for Google sign-in, serialized with kotlinx: an ID token plus optional extras.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * With no SerialName annotations, the snake_case property names become the JSON keys unchanged.
 */
@Serializable
data class GoogleAuthRequest(
    val id_token: String,
    val uuid: String? = null,
    val fcm_token: String? = null,
    val attribution: AttributionPayload? = null,
    val default_activity_visibility: String = "friends"
)
