package com.example.isomaps.components

/**
 * One ring of the goals hero view: the activity it tracks, its icon glyph, its progress and
 * whether it is the main ring.
 */
data class GoalsHeroRing(
    val activityId: Int,
    val iconGlyph: String?,
    val progress: Float,
    val isMain: Boolean
)
