package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Détail du filtre surface.
 */
@Serializable
data class LoopSurfaceHint(
    val reason: String = "",
    val dropped: Int = 0,
    @SerialName("denivele_min") val deniveleMin: Int = 0,
    @SerialName("denivele_max") val deniveleMax: Int = 0,
)
