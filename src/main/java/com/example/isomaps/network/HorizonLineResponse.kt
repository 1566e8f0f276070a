package com.example.isomaps.network

import com.google.gson.annotations.SerializedName

/**
 * Flat list of elevations sampled every `stepDeg` degrees.
 */
data class HorizonLineResponse(
    @SerializedName("step_deg") val stepDeg: Double = 1.0,
    @SerializedName("elevations") val elevations: List<Double> = emptyList(),
)
