/*
 * Serializable followed-user record whose nullable fields get fallback or combined values through
 * computed properties.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Пользователь в списке подписок.
 */
@Serializable
data class FollowingUser(
    val id: Int,
    val name: String? = null,
    val avatar_url: String? = null,
    val avatar_hash: String? = null,
    val followed_at: String? = null,
) {
    val avatarUrlWithHash: String? get() = avatarWithHash(avatar_url, avatar_hash)
    /**
     * A null name becomes "?", so the result is never null.
     */
    val displayName: String get() = name ?: "?"
}
