/*
 * Holds a serializable user record and builds an avatar URL that carries the avatar hash as a
 * query parameter.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only id, name and email have no default, so decoding fails when any of those three is missing,
 * while every other field falls back to null.
 */
@Serializable
data class User(
    val id: Int,
    val name: String,
    val public_name: String? = null,
    val bio: String? = null,
    val email: String,
    val product: Product? = null,
    val avatar_url: String? = null,
    val avatar_hash: String? = null,
    val stats: Stats? = null,
    val connected_services: List<String>? = null,
    val connected_services_detail: List<ConnectedServiceDetail>? = null,
    val providers: Map<String, Boolean>? = null,
    val providers_available: Map<String, Boolean>? = null,
    val min_version: MinVersion? = null,
    val features_available: FeaturesAvailable? = null,
    val is_premium: Boolean? = null,
    val is_guest: Int? = null,
    val is_admin: Int? = null,
    val role: String? = null,
    val launch_app_count: Int? = null,
    val sms_provider: SmsProvider? = null,
    val app_language: String? = null,
    val needs_discovery_survey: Boolean? = null,
    val impersonation: ImpersonationInfo? = null,
    val email_verified: Boolean? = null,
) {
    /**
     * A getter with no backing field, so it is recomputed on each read and is not serialized.
     */
    val avatarUrlWithHash: String?
        get() = avatarWithHash(avatar_url, avatar_hash)
}

/**
 * Returns the avatar URL with an `h=<hash>` query parameter appended, or the URL unchanged
 * when no hash is given.
 */
fun avatarWithHash(url: String?, hash: String?): String? {
    if (url == null) return null
    if (hash == null) return url
    // For example, "a.png" with hash "ab" gives "a.png?h=ab", and "a.png?s=64" gives
    // "a.png?s=64&h=ab".
    val sep = if (url.contains('?')) '&' else '?'
    return "$url${sep}h=$hash"
}
