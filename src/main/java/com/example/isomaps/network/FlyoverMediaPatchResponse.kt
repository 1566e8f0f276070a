/*
 * Serializable reply echoing the request's fields; success defaults to false and the others to
 * null, so decoding accepts missing keys.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverMediaPatchResponse(
    val success: Boolean = false,
    val caption: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val display_seconds: Double? = null,
)
