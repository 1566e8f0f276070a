package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Missing points field decodes to an empty segment, not an error.
 */
@Serializable data class Segment(
    val points: List<HikePoint> = emptyList(),
)
