/*
 * Holds one serializable liker record, with every field but id optional, and derives a display
 * label from it.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class Liker(
    val id: Int,
    val name: String? = null,
    val public_name: String? = null,
    val avatar_url: String? = null,
    val avatar_hash: String? = null,
    val liked_at: String? = null
) {
    /**
     * A blank public_name falls through to name; for example, public_name "" with name null yields
     * "?".
     */
    val displayName: String get() = public_name?.takeIf { it.isNotBlank() } ?: name ?: "?"
    val avatarUrlWithHash: String? get() = avatarWithHash(avatar_url, avatar_hash)
}
