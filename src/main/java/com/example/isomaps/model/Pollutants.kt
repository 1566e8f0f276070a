package com.example.isomaps.model

/**
 * Data class representing the measured values of each pollutant type
 */
data class Pollutants(
    val pm10 : Double?,
    val pm25 : Double?,
    val co : Double?,
    val no2 : Double?,
    val so2 : Double?,
    val o3 : Double?,
    val dust : Double?
)
