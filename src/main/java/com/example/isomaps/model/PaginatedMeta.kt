package com.example.isomaps.model

import kotlinx.serialization.Serializable

// total is optional in the payload; -1 = unknown.
@Serializable
data class PaginatedMeta(
    val current_page: Int,
    val last_page: Int,
    val total: Int = -1,
)
