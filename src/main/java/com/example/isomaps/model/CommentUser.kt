/*
 * Decoded comment author whose optional fields become null when absent, with getters deriving the
 * avatar address and display name.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CommentUser(
    val id: Int,
    val name: String? = null,
    val public_name: String? = null,
    val avatar_url: String? = null,
    val avatar_hash: String? = null
) {
    val avatarUrlWithHash: String?
        get() = avatarWithHash(avatar_url, avatar_hash)

    /**
     * Uses public_name first, then name, then "?" when both are null.
     */
    val displayName: String
        get() = public_name ?: name ?: "?"
}
