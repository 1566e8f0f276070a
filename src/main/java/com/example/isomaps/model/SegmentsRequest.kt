/*
 * Serializable request with required segments; activity_id and name default to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable data class SegmentsRequest(
    val segments: List<SegmentReq>,
    val activity_id: Int? = null,
    val name: String? = null,
)
