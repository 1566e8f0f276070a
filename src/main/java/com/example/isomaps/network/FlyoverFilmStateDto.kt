/*
 * Holds a decoded film state where only status is required, and absent keys leave the other fields
 * null.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

/**
 * Property names double as the JSON keys.
 */
@Serializable
data class FlyoverFilmStateDto(
    val film_id: Int? = null,
    val status: String,
    val title: String? = null,
    val progress: FlyoverFilmProgressDto? = null,
    val estimated_seconds: Int? = null,
    val days: List<FlyoverFilmDayStateDto>? = null,
    val url: String? = null,
    val error: String? = null,
)
