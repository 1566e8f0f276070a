/*
 * Serializable invite record in which every field but id may be absent, and status defaults to
 * "pending" when not supplied.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class UserInvite(
    val id: Int,
    val inviter: FriendUser? = null,
    val invitee: FriendUser? = null,
    val email: String? = null,
    val token: String? = null,
    val status: String = "pending",
    val created_at: String? = null
)
