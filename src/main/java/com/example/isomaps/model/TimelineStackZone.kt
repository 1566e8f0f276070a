/*
 * Holds one timeline stack zone decoded with kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only slug and tile_template are required; an absent max_zoom or manifest becomes null, and
 * absent timestamps become an empty list.
 */
@Serializable
data class TimelineStackZone(
    val slug: String,
    @SerialName("tile_template") val tileTemplate: String,
    @SerialName("max_zoom") val maxZoom: Float? = null,
    val manifest: String? = null,
    val timestamps: List<String> = emptyList(),
)
