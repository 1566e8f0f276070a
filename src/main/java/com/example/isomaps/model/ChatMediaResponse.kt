/*
 * Serializable list of ChatAttachment items; data must be present when decoding, while total
 * defaults to zero.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatMediaResponse(
    val data: List<ChatAttachment>,
    val total: Int = 0,
)
