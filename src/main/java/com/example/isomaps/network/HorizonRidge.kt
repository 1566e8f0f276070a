/*
 * One ridge read from JSON: a radius in kilometres and nested lists of numbers.
 */
package com.example.isomaps.network

import com.google.gson.annotations.SerializedName

data class HorizonRidge(
    @SerializedName("radius_km") val radiusKm: Double = 0.0,
    @SerializedName("points") val points: List<List<Double>> = emptyList(),
)
