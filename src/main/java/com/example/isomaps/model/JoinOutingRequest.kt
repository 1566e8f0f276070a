/*
 * Serializable body in which only status is required, while the four car and travel fields default
 * to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class JoinOutingRequest(
    val status: String,
    val has_car: Boolean? = null,
    val car_seats: Int? = null,
    val departure_city: String? = null,
    val goes_direct: Boolean? = null
)
