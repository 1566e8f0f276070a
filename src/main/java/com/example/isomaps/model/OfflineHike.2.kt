package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every property has a default, so JSON missing any key still decodes. Property names match the
 * JSON keys except geometry, which is kept as raw JSON in geometryRaw. An absent difficulty_id or
 * activity_id becomes 1, but an explicit null stays null.
 */
@Serializable
data class OfflineHike(
    val id: Int? = null,
    val name: String = "",
    val description: String? = null,
    val difficulty_id: Int? = 1,
    val activity_id: Int? = 1,
    val distance: Double? = null,
    val elevation_gain: Double? = null,
    val elevation_loss: Double? = null,
    val estimated_duration: Double = 0.0,
    val start_point: String? = null,
    val end_point: String? = null,
    val elevation_min: Double? = null,
    val elevation_max: Double? = null,
    val elevation_start: Double? = null,
    val elevation_end: Double? = null,
    val itinerary: String? = null,
    val segments: List<Segment>? = null,
    val department: String? = null,
    val country: String? = null,
    val hike_date: String? = null,
    val screenshot_path: String? = null,
    val screenshot_url: String? = null,
    val url_slug: String? = null,
    val locale: String? = null,
    val client_uuid: String? = null,
    val points: List<HikePoint>? = emptyList(),
    val tracking_points: List<HikePoint> = emptyList(),
    @SerialName("geometry") val geometryRaw: JsonElement? = null,
    val sensor_ids: List<String>? = null,
    val captured_media: List<CapturedTrackMedia>? = null,
    val session_type: String? = null,
    val private_note: String? = null,
)
