package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * A compact snapshot of the message a given chat item is replying to.
 */
@Serializable
data class ChatReplyTo(
    val id: Int,
    val sender_name: String? = null,
    val body: String? = null
)
