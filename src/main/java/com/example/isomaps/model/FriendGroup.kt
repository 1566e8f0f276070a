/*
 * Holds one friend group for kotlinx.serialization; id and name are required, and every other
 * field is null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendGroup(
    val id: Int,
    val name: String,
    val is_owner: Boolean? = null,
    val members_count: Int? = null,
    val members: List<FriendUser>? = null,
    val created_at: String? = null,
    val updated_at: String? = null
)
