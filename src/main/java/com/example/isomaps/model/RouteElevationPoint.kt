/*
 * Pairs a distance with an elevation; it has no @Serializable annotation, unlike the coverage
 * models.
 */
package com.example.isomaps.model

data class RouteElevationPoint(
    val distance: Double,
    val elevation: Double,
)
