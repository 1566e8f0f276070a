/*
 * Pairs a record's numeric value with its optional activity; missing keys decode as 0.0 or null.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class ActivityStatsRecordDto(
    val value: Double = 0.0,
    val activity: ActivityStatsRecordActivityDto? = null,
)
