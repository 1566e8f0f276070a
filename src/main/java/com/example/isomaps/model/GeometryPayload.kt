/*
 * Wraps a Geometry as a Feature object; properties default to empty and may hold null values.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class GeometryPayload(
    val type: String = "Feature",
    val geometry: Geometry,
    val properties: Map<String, JsonElement?> = emptyMap()
)
