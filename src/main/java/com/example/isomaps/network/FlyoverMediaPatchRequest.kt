/*
 * Serializable body for a media update whose four nullable fields each default to null, so callers
 * may set any subset.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverMediaPatchRequest(
    val caption: String? = null,
    val display_seconds: Double? = null,
    val lat: Double? = null,
    val lng: Double? = null,
)
