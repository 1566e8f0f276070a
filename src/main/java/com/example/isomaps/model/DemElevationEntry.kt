/*
 * Serializable record pairing a latitude/longitude point with its elevation value.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class DemElevationEntry(
    val lat: Double,
    val lng: Double,
    val elevation: Double
)
