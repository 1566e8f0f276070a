/*
 * Groups a nullable AQI with non-null allergen and pollutant readings; not serializable.
 */
package com.example.isomaps.model

data class AirQuality(
    val aqi: Int?,
    val allergens: Allergens,
    val pollutants: Pollutants
)
