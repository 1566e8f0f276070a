/*
 * Same fields and defaults as PaginatedCommunitiesData: a Community list plus current, last,
 * per-page and total counts.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class PaginatedCommunitiesResponse(
    val data: List<Community> = emptyList(),
    val current_page: Int = 1,
    val last_page: Int = 1,
    val per_page: Int = 20,
    val total: Int = 0
)
