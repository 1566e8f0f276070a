/*
 * Holds plain value fields for distance, gain, loss, elevation extremes, start time and duration;
 * only elevation and time can be null.
 */
package com.example.isomaps.ui.screens

data class ManualTraceStats(
    val distanceM: Double,
    val gainM: Double,
    val lossM: Double,
    val minEle: Double?,
    val maxEle: Double?,
    val startTimeMs: Long?,
    val durationSec: Long?
)
