/*
 * Carpool passenger record: id, name, optional avatar, departure city and home coordinates.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * When decoding, only id is required; missing fields take their defaults.
 */
@Serializable
data class CarpoolPassenger(
    val id: Int,
    val name: String = "",
    val avatar_url: String? = null,
    val departure_city: String? = null,
    val home_lat: Double? = null,
    val home_lng: Double? = null
)
