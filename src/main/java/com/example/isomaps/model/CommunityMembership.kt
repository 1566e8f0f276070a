/*
 * Holds a community membership's status, role and timestamps; any field missing when decoded
 * becomes null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CommunityMembership(
    val status: String? = null,
    val role: String? = null,
    val joined_at: String? = null,
    val expires_at: String? = null
)
