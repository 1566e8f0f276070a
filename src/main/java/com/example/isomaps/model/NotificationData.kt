/*
 * Carries a notification's optional ids and action string as a serializable data class.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so input missing any key still decodes, and keys must match the
 * snake_case property names.
 */
@Serializable
data class NotificationData(
    val activity_id: Int? = null,
    val comment_id: Int? = null,
    val sender_id: Int? = null,
    val invite_id: Int? = null,
    val group_id: Int? = null,
    val share_id: Int? = null,
    val shareable_type: String? = null,
    val shareable_id: Int? = null,
    val conversation_id: Int? = null,
    val message_id: Int? = null,
    val action: String? = null
)
