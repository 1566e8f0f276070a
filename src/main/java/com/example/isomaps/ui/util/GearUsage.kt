package com.example.isomaps.ui.util

/** A piece of gear and how much it was used in the period. */
data class GearUsage(
    val id: Int,
    val name: String,
    val type: String,
    val retired: Boolean,
    val outings: Int,
    val distanceMeters: Double,
    val totalDistanceKm: Double,
    val wearThresholdKm: Double?,
    val wearPct: Double?,
)
