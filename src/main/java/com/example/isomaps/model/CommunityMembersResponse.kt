/*
 * Holds a serializable members payload whose list sits under the data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CommunityMembersResponse(
    val data: List<CommunityMember>,
)
