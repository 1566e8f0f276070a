/*
 * Decoded friend profile; only id is required, and two getters derive display values.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendUser(
    val id: Int,
    val name: String? = null,
    val public_name: String? = null,
    val bio: String? = null,
    val email: String? = null,
    val avatar_url: String? = null,
    val avatar_hash: String? = null,
    val stats: Stats? = null,
) {
    val avatarUrlWithHash: String? get() = avatarWithHash(avatar_url, avatar_hash)
    /**
     * Blank public_name or name is skipped, but email is used even when blank; "?" appears only
     * once email is null too.
     */
    val displayName: String
        get() = public_name?.takeIf { it.isNotBlank() } ?: name?.takeIf { it.isNotBlank() } ?: email ?: "?"
}
