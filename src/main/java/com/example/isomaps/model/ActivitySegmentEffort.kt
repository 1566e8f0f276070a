/*
 * Holds one activity segment effort decoded by kotlinx.serialization, mapping snake_case JSON keys
 * onto camelCase properties.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires a segment_id key; any other key may be absent, and its property then takes the
 * default shown.
 */
@Serializable
data class ActivitySegmentEffort(
    @SerialName("segment_id") val segmentId: Int,
    val name: String = "",
    val sport: Int = 0,
    @SerialName("length_m") val lengthM: Double = 0.0,
    @SerialName("elapsed_time_s") val elapsedTimeS: Double = 0.0,
    val rank: Int = 0,
    @SerialName("is_pr") val isPr: Boolean = false,
    @SerialName("delta_to_best_s") val deltaToBestS: Double = 0.0,
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("pass_index") val passIndex: Int? = null,
)
