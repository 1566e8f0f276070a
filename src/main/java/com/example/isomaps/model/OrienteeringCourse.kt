package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents an orienteering course with its own challenge and display settings.
 */
@Serializable
data class OrienteeringCourse(
    @SerialName("id") val id: Int,
    @SerialName("name") val name: String,
    @SerialName("description") val description: String? = null,
    
    // Difficulty reference
    @SerialName("difficulty_id") val difficultyId: Int? = null,
    @SerialName("distance_est_km") val distanceEstKm: Double? = null,
    @SerialName("elevation_gain_m") val elevationGainM: Int? = null,
    
    // Challenge settings
    @SerialName("mode") val mode: String = "free",
    @SerialName("default_radius_m") val defaultRadiusM: Int = 25,
    @SerialName("validation_radius_m") val validationRadiusM: Int? = null,
    @SerialName("photo_souvenir_required") val photoSouvenirRequired: Boolean = false,
    
    // Display settings (per-course customization)
    @SerialName("hide_runner_position") val hideRunnerPosition: Boolean = false,
    @SerialName("hide_punch_button") val hidePunchButton: Boolean = false,
    @SerialName("style_slug") val styleSlug: String? = null,
    @SerialName("center_lat") val centerLat: Double? = null,
    @SerialName("center_lng") val centerLng: Double? = null,
    @SerialName("default_zoom") val defaultZoom: Double? = null
) {
    /**
     * Returns the effective validation radius for this course.
     * Falls back to 20 when the course sets none.
     */
    fun getEffectiveValidationRadius(): Int = validationRadiusM ?: 20
}
