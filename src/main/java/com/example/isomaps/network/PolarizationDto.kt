/*
 * Carries a polarization summary decoded from JSON, mapping snake_case keys onto properties.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to zero, or twelve for windowWeeks.
 */
@Serializable
data class PolarizationDto(
    @SerialName("window_weeks") val windowWeeks: Int = 12,
    @SerialName("low_s") val lowS: Double = 0.0,
    @SerialName("threshold_s") val thresholdS: Double = 0.0,
    @SerialName("high_s") val highS: Double = 0.0,
    @SerialName("low_pct") val lowPct: Int = 0,
    @SerialName("threshold_pct") val thresholdPct: Int = 0,
    @SerialName("high_pct") val highPct: Int = 0,
    val activities: Int = 0
)
