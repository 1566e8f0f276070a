package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A single activity's traversal of a segment.
 */
@Serializable
data class SegmentEffort(
    val rank: Int = 0,
    @SerialName("activity_id") val activityId: Int = 0,
    @SerialName("elapsed_time_s") val elapsedTimeS: Double = 0.0,
    @SerialName("avg_speed_mps") val avgSpeedMps: Double? = null,
    val coverage: Double? = null,
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("pass_index") val passIndex: Int? = null,
)
