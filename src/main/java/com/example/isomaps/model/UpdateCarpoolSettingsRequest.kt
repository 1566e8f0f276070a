/*
 * Holds a carpool settings update for kotlinx.serialization, with every field nullable and
 * defaulting to null, so a caller can build it with only the settings it wants to change.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateCarpoolSettingsRequest(
    val has_car: Boolean? = null,
    val car_seats: Int? = null,
    val car_make: String? = null,
    val car_model: String? = null,
    val car_color: String? = null,
    val license_plate: String? = null,
    val default_departure_city: String? = null,
    val goes_direct: Boolean? = null,
    val max_detour_minutes: Int? = null,
    val accepts_pets: Boolean? = null,
    val accepts_smoking: Boolean? = null,
    val preferred_music: String? = null,
    val contact_phone: String? = null,
    val contact_whatsapp: String? = null,
    val notes: String? = null,
    val auto_accept_nearby: Boolean? = null,
    val nearby_radius_km: Int? = null,
    val is_active: Boolean? = null
)
