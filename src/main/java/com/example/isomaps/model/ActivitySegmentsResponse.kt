/*
 * Holds segment efforts decoded from a JSON "data" field.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * A missing "data" key decodes as an empty list.
 */
@Serializable
data class ActivitySegmentsResponse(
    val data: List<ActivitySegmentEffort> = emptyList()
)
