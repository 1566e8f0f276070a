/*
 * Describes one shared activity for kotlinx serialization; every property except id has a default,
 * so a payload lacking those keys still decodes.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * The serialized keys are the snake_case property names exactly as written.
 */
@Serializable
data class PublicActivity(
    val id: Int,
    val name: String = "",
    val distance: Double? = null,
    val elevation_gain: Double? = null,
    val estimated_duration: Double? = null,
    val date: String? = null,
    val screenshot_path: String? = null,
    val screenshot_url: String? = null,
    val activity_id: Int? = null,
    val likes_count: Int = 0,
    val is_liked: Boolean = false,
    val comments_count: Int = 0,
    val activity_type_name: String? = null
)
