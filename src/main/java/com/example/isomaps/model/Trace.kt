package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * A planned route (a trace, as opposed to a recorded [Hike]). Only id is required; distance and
 * the elevation totals are in metres.
 */
@Serializable
data class Trace(
    val id: Int,
    val name: String = "",
    val description: String? = null,
    val activity_id: Int? = null,
    val distance: Double? = null,
    val elevation_gain: Double? = null,
    val elevation_loss: Double? = null,
    val screenshot_url: String? = null,
    val created_at: String? = null,
)
