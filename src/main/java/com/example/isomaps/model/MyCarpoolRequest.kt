/*
 * Serializable carpool request where only has_car is required; seat count, departure city and
 * direct-route flag default to null when their keys are missing.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MyCarpoolRequest(
    @SerialName("has_car") val hasCar:         Boolean,
    @SerialName("car_seats")       val seats:       Int?    = null,
    @SerialName("departure_city")  val departureCity: String? = null,
    @SerialName("goes_direct")     val goesDirect:   Boolean? = null
)
