package com.example.isomaps.network

import com.example.isomaps.model.ChatAttachment
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A page of a conversation's attachments (photos, or other files), newest first. next_cursor is
 * the id to ask the next page before; has_more is false on the last page.
 */
@Serializable
data class ConversationAttachmentsResponse(
    val attachments: List<ChatAttachment> = emptyList(),
    @SerialName("next_cursor") val nextCursor: Int? = null,
    @SerialName("has_more") val hasMore: Boolean = false,
)
