package com.example.isomaps.widget.model

/**
 * Represents a favorite city for weather widget display.
 * 
 * @property id City ID
 * @property name Display name
 * @property lat Latitude coordinate
 * @property lon Longitude coordinate
 * @property asl Altitude above sea level (optional)
 */
data class FavoriteCity(
    val id: String,
    val name: String,
    val lat: Double,
    val lon: Double,
    val asl: Int? = null
)
