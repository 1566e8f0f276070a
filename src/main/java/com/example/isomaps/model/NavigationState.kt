/*
 * Snapshot of turn-by-turn navigation: the upcoming maneuver and its distance, route progress,
 * elevation and grade profiles, and off-route status.
 */
package com.example.isomaps.model

/**
 * Every field has a default, so NavigationState() is an inactive state with no maneuver, zero
 * distances and empty profiles; copy() derives changed states.
 */
data class NavigationState(
    val isActive: Boolean = false,
    val currentManeuver: RouteManeuver? = null,
    val distanceToManeuver: Double = 0.0,
    val totalRouteDistance: Double = 0.0,
    val distanceCovered: Double = 0.0,
    /** Elevation samples along the route. */
    val routeElevationProfile: List<RouteElevationPoint> = emptyList(),
    /** Grade segments along the route. */
    val gradientProfile: List<GradientSegment> = emptyList(),
    val isOffRoute: Boolean = false,
    val distanceToRoute: Double = 0.0,
    val isRerouting: Boolean = false,
    val offRouteHint: OffRouteHint? = null,
)
