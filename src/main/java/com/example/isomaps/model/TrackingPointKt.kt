package com.example.isomaps.model

import android.location.Location

/**
 * Only position, time and altitude carry over; speed, accuracy and the other sensor fields are
 * dropped.
 */
fun TrackingPoint.toLocation(): Location {
    return Location("").apply {
        latitude = lat
        longitude = lng
        time = this@toLocation.time
        // Set only when present, so hasAltitude() stays false for points without altitude.
        this@toLocation.altitude?.let { setAltitude(it) }
    }
}

/**
 * Maps a [Location] into a [TrackingPoint], keeping position, time, altitude and,
 * when available, the horizontal accuracy.
 */
fun Location.toTrackingPoint(): TrackingPoint = TrackingPoint(
    lat        = latitude,
    lng        = longitude,
    time       = time,
    altitude   = if (hasAltitude()) altitude else null,
    accuracy   = if (hasAccuracy()) accuracy else null,
)

/**
 * Variant of [Location.toTrackingPoint] that records [altitudeOverride] as the altitude
 * and stamps the point with the current system time instead of the fix time.
 */
fun Location.toTrackingPointWithAltitude(
    altitudeOverride: Double,
): TrackingPoint = TrackingPoint(
    lat      = latitude,
    lng      = longitude,
    time     = System.currentTimeMillis(),
    altitude = altitudeOverride,
)
