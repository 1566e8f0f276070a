/*
 * Pairs a FriendUser with friend and pending-invite flags, both false when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ResolvedUserResponse(
    val user: FriendUser,
    val is_friend: Boolean = false,
    val invite_pending: Boolean = false,
)
