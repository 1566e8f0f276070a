/*
 * Decodes a login reply into a token, a User and an is_new_account flag that stays null when
 * absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val token: String,
    val user: User,
    val is_new_account: Boolean? = null
)
