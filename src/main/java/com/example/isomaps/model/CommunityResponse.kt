/*
 * Serializable wrapper whose only field, data, holds a single Community.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CommunityResponse(
    val data: Community
)
