package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Top-level envelope for paginated collections:
 *   {"data": [ ... ], "meta": { "current_page": N, "last_page": M, "total": T }}
 */
@Serializable
data class PaginatedHikeResponse(
    val data: List<Hike>,
    val meta: PaginatedMeta,
)
