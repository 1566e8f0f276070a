/*
 * Holds one carpool driver's data (seat counts, location, request and travel fields) as a value
 * that kotlinx.serialization can decode and encode.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; any other missing key falls back to an empty name or to null.
 */
@Serializable
data class CarpoolDriver(
    val id: Int,
    val name: String = "",
    val avatar_url: String? = null,
    val car_seats: Int? = null,
    val seats_taken: Int? = null,
    val seats_available: Int? = null,
    val departure_city: String? = null,
    val home_lat: Double? = null,
    val home_lng: Double? = null,
    val my_request_status: String? = null,
    val my_request_id: Int? = null,
    val distance_km: Double? = null,
    val duration_min: Int? = null
)
