/*
 * Serializable summary whose distance and time stay null when they are absent from the input.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SegmentSummary(
    val distance: Double? = null,
    val time: Double? = null
)
