/*
 * Login body for kotlinx.serialization; uuid and fcm_token are optional, defaulting to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
    val uuid: String? = null,
    val fcm_token: String? = null
)
