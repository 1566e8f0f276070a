/*
 * Serializable payload with a required uuid and an fcm_token that defaults to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class GuestLoginRequest(
    val uuid: String,
    val fcm_token: String? = null
)
