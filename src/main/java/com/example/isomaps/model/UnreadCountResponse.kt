package com.example.isomaps.model

import kotlinx.serialization.Serializable

/** Unread badges (GET chat/unread-count): unread notifications and unread chat conversations. */
@Serializable
data class UnreadCountResponse(
    val notifications: Int = 0,
    val chats: Int = 0,
)
