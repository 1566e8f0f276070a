/*
 * Holds one page of CommunityOuting items; the data key is required, and missing paging keys
 * default to page 1 of 1, 50 per page, total 0.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class UserOutingsData(
    val data: List<CommunityOuting>,
    val current_page: Int = 1,
    val last_page: Int = 1,
    val per_page: Int = 50,
    val total: Int = 0
)
