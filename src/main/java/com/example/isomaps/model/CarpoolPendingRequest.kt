/*
 * Holds one pending carpool request decoded with kotlinx.serialization: id and passenger_id are
 * required, and every other field falls back to empty or null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CarpoolPendingRequest(
    val id:                  Int,
    val passenger_id:        Int,
    val passenger_name:      String  = "",    // имя пассажира
    val passenger_avatar:    String? = null,  // аватар пассажира
    val message:             String? = null,  // сообщение пассажира
    val road_distance_km:    Double? = null,
    val road_duration_min:   Int?    = null
)
