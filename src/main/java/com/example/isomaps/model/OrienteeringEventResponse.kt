/*
 * Decodes an event, its course and its control points together; an absent control_points key
 * yields an empty list.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrienteeringEventResponse(
    val event: OrienteeringEvent,
    val course: OrienteeringCourse,
    @SerialName("control_points")
    val controlPoints: List<OrienteeringControlPoint> = emptyList(),
)
