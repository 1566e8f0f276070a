package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Briefing-Bild mit Vorschau ([thumb]) und Vollansicht ([full]).
 */
@Serializable
data class OutingBriefingImage(
    val id: Int,
    val thumb: String,
    val full: String,
)
