/*
 * Deserializes a list of chat messages from a data field, empty when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class PinnedMessagesResponse(
    val data: List<ChatMessage> = emptyList()
)
