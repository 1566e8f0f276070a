/*
 * Holds five numeric totals as a serializable value, each defaulting to zero when missing.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Property names serve directly as the serialized keys.
 */
@Serializable
data class ProfileStats(
    val total_distance: Double = 0.0,
    val total_elevation: Int = 0,
    val total_duration: Int = 0,
    val activity_count: Int = 0,
    val trace_count: Int = 0
)
