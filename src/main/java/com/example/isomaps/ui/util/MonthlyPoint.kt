package com.example.isomaps.ui.util

/** One point of the monthly elevation/distance evolution. */
data class MonthlyPoint(
    val id: Int,
    val label: String,
    val elevationMeters: Double,
    val distanceKm: Double,
    val monthLabel: String,
) {
    // Constructor taking the values first, then the identifying fields.
    constructor(
        elevation: Double,
        distanceKm: Double,
        index: Int,
        monthLabel: String,
        monthLabelLong: String,
    ) : this(index, monthLabel, elevation, distanceKm, monthLabelLong)
}
