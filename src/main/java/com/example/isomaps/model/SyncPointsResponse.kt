/*
 * Two integer counts plus an optional field kept as untyped JSON.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * dem_elevations defaults to null, so input lacking that key still decodes.
 */
@Serializable
data class SyncPointsResponse(
    val received: Int,
    val total: Int,
    val dem_elevations: JsonElement? = null
)
