/*
 * Serializable payload for sending a message; body is the only required field.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageBody(
    val body: String,
    // 返信先の ID（任意）
    val reply_to_id: Int? = null,
)
