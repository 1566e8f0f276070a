/*
 * Converts tracking points to hike points, carrying altitude over as elevation and keeping a null
 * accuracy null.
 */
package com.example.isomaps.model

fun TrackingPoint.toHikePoint() = HikePoint(
    lat = lat,
    lng = lng,
    elevation = altitude,
    accuracy = accuracy?.toDouble()
)

fun List<TrackingPoint>.toHikePoints(): List<HikePoint> = map { it.toHikePoint() }
