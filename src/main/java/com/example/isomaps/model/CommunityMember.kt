package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Property names double as JSON keys; fields with defaults may be absent, while the others are
 * required.
 */
@Serializable
data class CommunityMember(
    val id: Int,
    val name: String,
    val avatar_url: String? = null,
    val avatar_hash: String? = null,
    val role: String, // e.g. "admin", "organizer"
    val status: String, // e.g. "pending"
    val joined_at: String? = null,
    val is_profile_public: Boolean = false,
    val is_friend: Boolean = false,
) {
    val avatarUrlWithHash: String? get() = avatarWithHash(avatar_url, avatar_hash)
    /** True if current user is allowed to open this member's profile. */
    val canViewProfile get() = is_profile_public || is_friend
    /**
     * These checks are exact and case-sensitive, so any other role is neither admin nor organizer.
     */
    val isAdmin get() = role == "admin"
    val isOrganizer get() = role == "organizer"
    val isPending get() = status == "pending"
}
