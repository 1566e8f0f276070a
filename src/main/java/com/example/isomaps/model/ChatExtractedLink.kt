package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A link found in a conversation's messages. url is as written; normalized_url is the cleaned form
 * shown when there is neither title nor domain.
 */
@Serializable
data class ChatExtractedLink(
    val url: String,
    @SerialName("normalized_url") val normalizedUrl: String = "",
    val title: String? = null,
    val domain: String? = null,
    @SerialName("message_id") val messageId: Int? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
