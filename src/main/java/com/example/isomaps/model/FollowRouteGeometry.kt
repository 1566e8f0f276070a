/*
 * Holds a serializable geometry as a type string plus nested lists of double coordinates.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FollowRouteGeometry(
    val type: String,
    val coordinates: List<List<Double>>
)
