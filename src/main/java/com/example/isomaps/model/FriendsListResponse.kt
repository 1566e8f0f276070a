/*
 * Friends list envelope; an absent data key decodes as an empty list.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendsListResponse(
    val data: List<FriendUser> = emptyList(),
)
