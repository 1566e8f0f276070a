/*
 * Holds a user's public profile as a response model: identity, avatar, stats, yearly stats,
 * activities and follow relations. Every field except id has a default, so a sparse payload still
 * builds an instance.
 */
package com.example.isomaps.model

data class UserProfileResponse(
    val id: Int,
    val name: String? = null,
    val public_name: String? = null,
    val bio: String? = null,
    val avatar_url: String? = null,
    val avatar_hash: String? = null,
    val created_at: String? = null,
    val stats: ProfileStats? = null,
    val yearly_stats: Map<String, YearlyStatsEntry>? = null,
    val activities: List<PublicActivity>? = null,
    val activities_restricted: Boolean = false,
    val is_following: Boolean? = null,
    val is_followed_by: Boolean? = null,
    val is_friend: Boolean? = null,
    val followers_count: Int? = null,
    val following_count: Int? = null
) {
    /**
     * Recomputed on each read by passing avatar_url and avatar_hash to avatarWithHash.
     */
    val avatarUrlWithHash: String? get() = avatarWithHash(avatar_url, avatar_hash)
}
