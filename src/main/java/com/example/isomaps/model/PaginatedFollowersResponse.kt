package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Shares the following meta type; a missing data or meta decodes to an empty list and null.
 */
@Serializable
data class PaginatedFollowersResponse(
    val data: List<FriendUser> = emptyList(),
    val meta: PaginatedFollowingMeta? = null
)
