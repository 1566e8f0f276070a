/*
 * Holds one outing participant decoded with kotlinx.serialization; every field but id has a
 * default, so absent keys still decode, and the computed properties prefer top-level values before
 * falling back to the nested pivot.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OutingParticipant(
    val id: Int,
    val user_id: Int? = null,
    val name: String = "",
    val public_name: String? = null,
    val avatar_url: String? = null,
    val avatar_hash: String? = null,
    val status: String? = null,
    val joined_at: String? = null,
    val has_car: Boolean? = null,
    val car_seats: Int? = null,
    val departure_city: String? = null,
    val goes_direct: Boolean? = null,
    val home_lat: Double? = null,
    val home_lng: Double? = null,
    val pivot: ParticipantPivot? = null,
) {
    val avatarUrlWithHash: String? get() = avatarWithHash(avatar_url, avatar_hash)
    val displayName: String get() = public_name ?: name
    val effectiveStatus: String? get() = status ?: pivot?.status
    val effectiveCarSeats: Int? get() = car_seats ?: pivot?.car_seats
    val effectiveDepartureCity: String? get() = departure_city ?: pivot?.departure_city
    /**
     * Defaults to false when neither this nor the pivot sets has_car.
     */
    val effectiveHasCar: Boolean get() = has_car ?: pivot?.has_car ?: false
    /**
     * Anyone going direct is neither a rider nor a driver, e.g. has_car=false with
     * goes_direct=true makes both false.
     */
    val needsRide: Boolean get() = !effectiveHasCar && goes_direct != true
    val isDriver: Boolean get() = effectiveHasCar && goes_direct != true
}
