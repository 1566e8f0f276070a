package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A page of a conversation's links. next_cursor is the id to ask the next page before; has_more is
 * false on the last page.
 */
@Serializable
data class ChatLinksResponse(
    val links: List<ChatExtractedLink> = emptyList(),
    /** The same page where the reply names it "data" (the offset pages of chat/conversations/{id}/media). */
    val data: List<ChatExtractedLink> = emptyList(),
    @SerialName("next_cursor") val nextCursor: Int? = null,
    @SerialName("has_more") val hasMore: Boolean = false,
)
