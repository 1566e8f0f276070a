/*
 * Holds a training-load summary decoded by kotlinx.serialization: weekly loads, acute and chronic
 * values, optional ratio and fitness metrics, and nested form, monotony and polarization data.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent JSON keys still decode; SerialName maps the snake_case
 * keys.
 */
@Serializable
data class TrainingLoadDto(
    val method: String = "",
    val weekly: List<WeekLoadDto> = emptyList(),
    @SerialName("acute_7d") val acute7d: Double = 0.0,
    @SerialName("chronic_weekly_28d") val chronicWeekly28d: Double = 0.0,
    val ratio: Double? = null,
    val activities: Int = 0,
    val fitness: Double? = null,
    val fatigue: Double? = null,
    val form: Double? = null,
    @SerialName("form_series") val formSeries: List<FormPointDto> = emptyList(),
    val monotony: MonotonyDto? = null,
    val polarization: PolarizationDto? = null,
)
