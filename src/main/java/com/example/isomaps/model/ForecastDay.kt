package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Сводка дня прогноза.
 */
@Serializable
data class ForecastDay(
    val date: String,
    val pictocode: Int,
    val temp_min: Double,
    val temp_max: Double,
    val precip_mm: Double,
)
