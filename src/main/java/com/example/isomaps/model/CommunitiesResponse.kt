/*
 * Decodes a community list carried under the response's data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CommunitiesResponse(
    val data: List<Community>
)
