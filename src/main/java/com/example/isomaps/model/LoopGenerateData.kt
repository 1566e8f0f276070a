/*
 * Serializable container of loop features plus optional metadata, defaulting to an empty list and
 * null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LoopGenerateData(
    val loops: List<LoopFeature> = emptyList(),
    val meta: LoopGenerateMeta? = null,
)
