/*
 * Serializable city record with coordinates; a missing asl decodes as null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteCityDto(
    val id: String,
    val name: String,
    val lat: Double,
    val lon: Double,
    val asl: Int? = null
)
