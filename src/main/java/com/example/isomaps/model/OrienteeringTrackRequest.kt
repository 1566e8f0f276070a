/*
 * Serializable request body that wraps a list of orienteering track points.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OrienteeringTrackRequest(
    val points: List<OrienteeringTrackPoint>
)
