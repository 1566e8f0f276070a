/*
 * Holds a week's duration, elevation gain and distance totals; a key missing from the input
 * decodes to its default, and the JSON key "elevation_gain" maps to elevationGain.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeekTotals(
    val duration: WeekDuration = WeekDuration(),
    @SerialName("elevation_gain") val elevationGain: WeekMeasure = WeekMeasure(),
    val distance: WeekMeasure = WeekMeasure()
)
