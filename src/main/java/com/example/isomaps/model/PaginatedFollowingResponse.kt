/*
 * One page of followed users; absent data decodes as an empty list and meta as null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class PaginatedFollowingResponse(
    val data: List<FollowingUser> = emptyList(),
    val meta: PaginatedFollowingMeta? = null
)
