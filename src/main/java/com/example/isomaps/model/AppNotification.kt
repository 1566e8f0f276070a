package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * One in-app notification from `notifications`. type selects where a tap leads (activity_liked,
 * added_to_group, share_received, chat_message, …); data carries the ids for it, and link is the
 * fallback path. read_at is null while unread.
 */
@Serializable
data class AppNotification(
    val id: Int,
    val type: String? = null,
    val title: String? = null,
    val body: String? = null,
    val link: String? = null,
    val data: NotificationData? = null,
    val read_at: String? = null,
    val created_at: String? = null,
) {
    val isRead: Boolean
        get() = read_at != null
}
