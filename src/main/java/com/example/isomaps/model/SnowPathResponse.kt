/*
 * Serializable wrapper around a list of snow path features, empty when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SnowPathResponse(
    val features: List<SnowPathFeature> = emptyList(),
)
