/*
 * Serializable organizer record whose two avatar fields default to null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OutingOrganizer(
    val id: Int,
    val name: String,
    val avatar_url: String? = null,
    val avatar_hash: String? = null,
) {
    /**
     * No backing field, so it is recomputed on each read and skipped by serialization.
     */
    val avatarUrlWithHash: String?
        get() = avatarWithHash(avatar_url, avatar_hash)
}
