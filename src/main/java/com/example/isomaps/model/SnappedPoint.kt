/*
 * One entry of SnappedRoute.points, whose elevation may be absent (null).
 */
package com.example.isomaps.model

data class SnappedPoint(
    val latitude: Double,
    val longitude: Double,
    val distance: Double,
    val elevation: Double?
)
