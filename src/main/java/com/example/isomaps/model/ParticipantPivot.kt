/*
 * Holds optional participant details for kotlinx serialization; every field defaults to null, so
 * absent keys decode as null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ParticipantPivot(
    val status:         String? = null,
    val has_car:        Boolean? = null,
    val car_seats:      Int?     = null,
    val departure_city: String?  = null,
    val goes_direct:    Boolean? = null
)
