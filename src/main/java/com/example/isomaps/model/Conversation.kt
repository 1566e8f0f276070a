/*
 * Holds one conversation decoded from JSON, with flags derived from its type, archive timestamp
 * and permission.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; other missing keys take their defaults.
 */
@Serializable
data class Conversation(
    val id: Int,
    val type: String = "direct",
    val name: String = "",
    val avatar_initial: String? = null,
    val avatar_url: String? = null,
    val community_id: Int? = null,
    val outing_id: Int? = null,
    val last_message: String? = null,
    val last_message_at: String? = null,
    val unread_count: Int = 0,
    val is_online: Boolean = false,
    val archived_at: String? = null,
    val permission: String? = null,
    @SerialName("is_admin")
    val isAdmin: Boolean? = null,
) {
    /**
     * Any timestamp marks it archived.
     */
    val isArchived: Boolean get() = archived_at != null
    /**
     * Community conversations count as groups too; unknown types match no flag.
     */
    val isGroup: Boolean get() = type == "group" || type == "community"
    val isCommunity: Boolean get() = type == "community"
    val isDirect: Boolean get() = type == "direct"
    val isOwner: Boolean get() = permission == "owner"
}
