/*
 * Describes the serializable payload for creating an outing; only title, activity_type and date
 * have no default and must be supplied.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Serialized keys are the snake_case property names as written, and absent optional fields decode
 * as null.
 */
@Serializable
data class CreateOutingRequest(
    val title: String,
    val description: String? = null,
    val activity_type: Int,
    val date: String,
    val start_time: String? = null,
    val end_time: String? = null,
    val meeting_point: String? = null,
    val meeting_lat: Double? = null,
    val meeting_lng: Double? = null,
    val difficulty: String? = null,
    val max_participants: Int? = null,
    val carpool_enabled: Boolean? = null,
    val is_recurring: Boolean? = null
)
