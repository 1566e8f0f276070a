package com.example.isomaps.model

import kotlinx.serialization.Serializable

/** One contact match — [is_friend] means the accounts are already friends;
 *  [invite_pending] means an invite is still outstanding. */
@Serializable
data class ContactMatch(
    val user: FriendUser,
    val is_friend: Boolean = false,
    val invite_pending: Boolean = false,
)
