package com.example.isomaps.ui.util

import java.time.LocalDate

/**
 * Records of the period: longest distance, biggest elevation and biggest
 * week distance.
 */
data class StatsRecords(
    val longestDistanceKm: Double,
    val longestDistanceDate: LocalDate?,
    val biggestElevationM: Double,
    val biggestElevationDate: LocalDate?,
    /** Best week distance sum. */
    val biggestWeekKm: Double,
    /** Start of that week. */
    val biggestWeekStart: LocalDate?,
    val totalOutings: Int,
)
