/*
 * Page position shared by the follower and following responses; absent fields default to page 1.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class PaginatedFollowingMeta(
    val current_page: Int = 1,
    val last_page: Int = 1
)
