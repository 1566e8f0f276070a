package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Carpool settings of a user
 */
@Serializable
data class CarpoolSettings(
    // Car information
    val has_car: Boolean = false,
    val car_seats: Int? = null,
    val car_make: String? = null,
    val car_model: String? = null,
    val car_color: String? = null,
    val license_plate: String? = null,       // Optional

    // Default route preferences
    val default_departure_city: String? = null,
    val goes_direct: Boolean = true,
    val max_detour_minutes: Int = 15,

    // Preferences
    val accepts_pets: Boolean = false,
    val accepts_smoking: Boolean = false,
    val preferred_music: String? = null,

    // Contact information (optional)
    val contact_phone: String? = null,
    val contact_whatsapp: String? = null,

    // Extra
    val notes: String? = null,

    // Auto-accept settings
    val auto_accept_nearby: Boolean = false,
    val nearby_radius_km: Int = 25,

    // Status
    val is_active: Boolean = true
) {
    /**
     * Get available seats with null safety
     */
    val availableSeats: Int
        get() = car_seats ?: 0

    /**
     * Get car description for display
     */
    val carDescription: String?
        get() = when {
            // Blank values count as missing, so both parts must have visible text before they are
            // joined with one space, e.g. "Fiat" and "Panda" give "Fiat Panda".
            !car_make.isNullOrBlank() && !car_model.isNullOrBlank() -> "$car_make $car_model"
            // Reached only when the model is null or blank, so the make is shown alone, e.g.
            // "Fiat" with model " " gives "Fiat".
            !car_make.isNullOrBlank() -> car_make
            // The make is null or blank here, so the model is shown alone.
            !car_model.isNullOrBlank() -> car_model
            else -> null
        }

    /**
     * Check if user has valid contact info
     */
    val hasContactInfo: Boolean
        get() = !contact_phone.isNullOrBlank() || !contact_whatsapp.isNullOrBlank()

    /**
     * Check if user is a valid driver (has car with seats)
     */
    val isDriver: Boolean
        get() = has_car && car_seats != null && car_seats > 0
}
