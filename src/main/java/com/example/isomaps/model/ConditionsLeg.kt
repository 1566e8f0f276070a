package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * One leg of a journey block: a walk (mode "walk") or a transit ride with its line, colour and
 * the stops it passes.
 */
data class ConditionsLeg(
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("line") val line: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("duration_min") val durationMin: Int? = null,
    @SerializedName("distance_m") val distanceM: Int? = null,
    @SerializedName("stops") val stops: List<ConditionsLegStop>? = null,
)
