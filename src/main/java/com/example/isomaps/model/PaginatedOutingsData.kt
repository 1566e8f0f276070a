/*
 * One page of outings with paging counters; absent fields deserialize as an empty first page.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class PaginatedOutingsData(
    val data: List<Outing> = emptyList(),
    val current_page: Int = 1,
    val last_page: Int = 1,
    val per_page: Int = 20,
    val total: Int = 0,
)
