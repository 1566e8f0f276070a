package com.example.isomaps.data

import kotlinx.serialization.Serializable

/**
 * Configuration complète d'un écran de tracking.
 *
 * Wire format (kotlinx.serialization) :
 *   {"miniPages": [...], "mediumPages": [...], "fullPages": [...]}
 */
@Serializable
data class TrackingScreenConfig(
    val miniPages: List<ScreenPage>,
    val mediumPages: List<ScreenPage>,
    val fullPages: List<ScreenPage>,
)
