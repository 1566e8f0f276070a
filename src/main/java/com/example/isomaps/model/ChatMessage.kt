package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * A single chat message.
 *
 * Every field except [id] is nullable or defaulted, so partial payloads still
 * deserialize.
 */
@Serializable
data class ChatMessage(
    val id: Int,
    val conversation_id: Int? = null,
    val user_id: Int? = null,
    val body: String? = null,
    val sender_name: String? = null,
    val sender_initial: String? = null,
    val is_mine: Boolean = false,
    val created_at: String? = null,
    val created_at_short: String? = null,
    val edited_at: String? = null,
    val attachments: List<ChatAttachment> = emptyList(),
    val reply_to: ChatReplyTo? = null,
    val reply_to_id: Int? = null,
    val reactions: List<ChatReaction> = emptyList(),
    val link_preview: ChatLinkPreview? = null,
    val poll: ChatPoll? = null,
    val is_pinned: Boolean? = null,
    val pinned_at: String? = null
)
