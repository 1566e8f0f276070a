/*
 * Describes one chat participant for kotlinx.serialization; absent fields take the defaults, and
 * the JSON key is_me maps to isMe.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatMember(
    val id: Int? = null,
    val user_id: Int? = null,
    val name: String = "",
    val initial: String? = null,
    val avatar_url: String? = null,
    val avatar_hash: String? = null,
    val is_online: Boolean = false,
    @SerialName("is_me") val isMe: Boolean = false
) {
    /**
     * Computed on each read; with no backing field it is left out of serialization.
     */
    val avatarUrlWithHash get() = avatarWithHash(avatar_url, avatar_hash)

    // Prefers user_id, then id, then 0.
    val effectiveId get() = user_id ?: id ?: 0
}
