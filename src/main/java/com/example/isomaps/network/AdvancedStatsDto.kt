/*
 * Deserializable advanced statistics payload, with optional training load, VO2max and yearly
 * series.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent JSON keys fall back to null or an empty list.
 */
@Serializable
data class AdvancedStatsDto(
    @SerialName("training_load") val trainingLoad: TrainingLoadDto? = null,
    val vo2max: Vo2MaxDto? = null,
    val yearly: List<YearSeriesDto> = emptyList(),
)
