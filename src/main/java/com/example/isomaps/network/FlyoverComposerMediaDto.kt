/*
 * Holds one media item decoded by kotlinx.serialization; only id is required, and absent fields
 * default to empty strings or null.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverComposerMediaDto(
    val id: Int,
    val mime: String = "",
    val url: String = "",
    val lat: Double? = null,
    val lng: Double? = null,
    val ts: String? = null,
    val caption: String? = null,
    val display_seconds: Double? = null,
)
