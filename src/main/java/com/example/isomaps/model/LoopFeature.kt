/*
 * Serializable feature record pairing loop properties with a geometry, with type defaulting to
 * "Feature".
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LoopFeature(
    val type: String = "Feature",
    val properties: LoopProperties,
    val geometry: LoopGeometry,
)
