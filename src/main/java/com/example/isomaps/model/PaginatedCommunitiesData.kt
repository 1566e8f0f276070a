/*
 * Holds one serializable page of Community records with paging counters; absent fields decode to
 * their defaults.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class PaginatedCommunitiesData(
    val data: List<Community> = emptyList(),
    val current_page: Int = 1,
    val last_page: Int = 1,
    val per_page: Int = 20,
    val total: Int = 0
)
