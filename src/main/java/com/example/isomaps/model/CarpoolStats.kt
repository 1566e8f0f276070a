/*
 * Holds a user's serializable carpool statistics, defaulting to zero or null, and derives a ride
 * total, a tiered CO₂ message and an experience flag, where the flag builds on the total.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * User carpool statistics
 */
@Serializable
data class CarpoolStats(
    val total_rides_as_driver: Int = 0,
    val total_rides_as_passenger: Int = 0,
    val total_passengers_transported: Int = 0,
    val co2_saved_kg: Double = 0.0,
    val distance_shared_km: Double = 0.0,
    val average_rating_as_driver: Double? = null,
    val average_rating_as_passenger: Double? = null,
    val last_ride_date: String? = null
) {
    fun getTotalRides(): Int = total_rides_as_driver + total_rides_as_passenger

    fun getEnvironmentImpact(): String {
        // Tiers are checked highest first, so 75.9 kg skips the 100 tier, matches 50 and prints
        // 75kg because toInt truncates; zero or less falls to the last message.
        return when {
            co2_saved_kg >= 100 -> "Excellent impact: ${co2_saved_kg.toInt()}kg CO₂ saved!"
            co2_saved_kg >= 50 -> "Good impact: ${co2_saved_kg.toInt()}kg CO₂ saved"
            co2_saved_kg > 0 -> "Getting started: ${co2_saved_kg.toInt()}kg CO₂ saved"
            else -> "Join carpools to save CO₂!"
        }
    }

    /**
     * Counts both roles together, so 2 rides as driver plus 1 as passenger is enough.
     */
    val hasExperience: Boolean
        get() = getTotalRides() >= 3
}
