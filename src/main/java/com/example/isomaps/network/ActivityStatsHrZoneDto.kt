/*
 * Holds one zone's seconds and percentage for serialization; any absent field decodes as zero.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class ActivityStatsHrZoneDto(
    val zone: Int = 0,
    val seconds: Double = 0.0,
    val pct: Double = 0.0,
)
