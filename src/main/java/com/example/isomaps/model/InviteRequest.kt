/*
 * Invite payload with an optional user id and email, both null by default.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InviteRequest(
    @SerialName("user_id")
    val user_id: Int? = null,
    @SerialName("email")
    val email: String? = null
)
