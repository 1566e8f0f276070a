/*
 * Serializable outing invite carrying userId (key user_id), email and message, each optional and
 * null by default.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OutingInviteRequest(
    @SerialName("user_id") val userId: Int? = null,
    val email: String? = null,
    val message: String? = null
)
