package com.example.isomaps.ui.util

import com.example.isomaps.model.Activity

/** One sport slice: its share of the whole + its totals. */
data class SportSlice(
    val id: Int,
    val name: String,
    val activity: Activity?,
    /** The metric the share refers to. */
    val metric: PrimaryMetric,
    /** The value on [metric]. */
    val value: Double,
    /** This sport's share of the whole on [metric]. */
    val share: Double,
    val outings: Int,
    val totalDistanceMeters: Double,
    val totalTimeSeconds: Double,
)
