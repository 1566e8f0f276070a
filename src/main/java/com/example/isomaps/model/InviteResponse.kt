/*
 * Serializable response holding an optional message read from the "message" key.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InviteResponse(
    @SerialName("message")
    val message: String? = null
)
