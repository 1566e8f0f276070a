/*
 * Holds the list of timeline frames decoded from a serialized response; the frames key must be
 * present.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class TimelineFramesResponse(
    val frames: List<TimelineFrameDto>
)
