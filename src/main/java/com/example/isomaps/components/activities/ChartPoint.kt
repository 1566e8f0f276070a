package com.example.isomaps.components.activities

/**
 * One sample of the activity chart, with its optional telemetry fields.
 */
data class ChartPoint(
    /** Cumulative distance in km. */
    val distanceKm: Double,
    /** Elevation of the sample. */
    val elevation: Double,
    val heartRate: Int?,
    val speedMps: Double?,
    val cadence: Int?,
    val power: Int?,
    /** Latitude. */
    val lat: Double,
    /** Longitude. */
    val lng: Double,
    /** Slope at this sample, percent. */
    val slopePercent: Double,
    /** Elapsed seconds. */
    val elapsedSec: Long?,
)
