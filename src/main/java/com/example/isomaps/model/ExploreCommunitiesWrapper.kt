/*
 * Wraps paginated community data under a required data key for kotlinx serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ExploreCommunitiesWrapper(
    val data: PaginatedCommunitiesData
)
