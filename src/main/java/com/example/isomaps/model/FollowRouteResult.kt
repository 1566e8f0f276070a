package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * The route computed by `v1/map/follow-route`: its line (each coordinate is
 * [lon, lat, alt?, cumulative distance?]), its manoeuvres and its total distance. geometry is
 * required; missing maneuvers decode as an empty list and a missing distance as 0.
 */
@Serializable
data class FollowRouteResult(
    val geometry: FollowRouteGeometry,
    val maneuvers: List<ApiManeuver> = emptyList(),
    val distance: Double = 0.0,
)
