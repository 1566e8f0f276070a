package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Shares the following meta type; a missing data or meta decodes to an empty list and null.
 */
@Serializable
data class PaginatedFollowersResponse(
    val data: List<FriendUser> = emptyList(),
    val meta: PaginatedFollowingMeta? = null
) {
    /** Last page from meta; 1 when the server sends none. */
    val last_page: Int get() = meta?.last_page ?: 1
}
