package com.example.isomaps.data

/** Compact hike record holding distance, elevation gain, duration and identifiers. */
data class CachedHikeSlim(
    val distance: Double,
    val elevationGain: Double,
    val estimatedDuration: Double,
    val date: String?,
    val activityId: Int?,
    val id: Int?,
    val name: String?
)
