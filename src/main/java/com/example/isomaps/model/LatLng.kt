package com.example.isomaps.model

/**
 * Model class representing a geographic coordinate.
 */
data class LatLng(
    val latitude: Double,
    val longitude: Double,
    /**
     * Optional elevation value.
     * Nullable: defaults to 0.0.
     */
    val elevation: Double? = 0.0
)
