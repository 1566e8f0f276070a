package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only name is required; every other field defaults to null, so decoding tolerates its absence,
 * and serialized keys match these snake_case property names exactly.
 */
@Serializable
data class FinalizeRequest(
    val name: String,
    val visibility: String? = null,
    val activity_id: Int? = null,
    val hike_date: String? = null,
    val estimated_duration: Double? = null,
    val points: List<SyncPoint>? = null,
    val sensor_ids: List<String>? = null,
    val session_type: String? = null,
    val private_note: String? = null
)
