/*
 * Holds one outing's carpool state: driver, passenger and request lists plus optional seat counts,
 * decoded together through kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that omits a key gives an empty list or null
 * instead of failing.
 */
@Serializable
data class OutingCarpoolData(
    val drivers: List<CarpoolDriver> = emptyList(),
    val passengers: List<CarpoolPassenger> = emptyList(),
    val nearby_drivers: List<CarpoolDriver> = emptyList(),
    val my_requests: List<CarpoolMyRequest> = emptyList(),
    val pending_for_me: List<CarpoolPendingRequest> = emptyList(),
    val total_seats: Int? = null,
    val seats_available: Int? = null,
    val seats_needed: Int? = null
)
