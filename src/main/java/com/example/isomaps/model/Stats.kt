/*
 * Serializable hike totals: distance is fractional, while count and elevation are whole numbers.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class Stats(val totalHikes: Int, val totalDistance: Double, val totalElevation: Int)
