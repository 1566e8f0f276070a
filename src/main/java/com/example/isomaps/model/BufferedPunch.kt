package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let photo_data, synced and bypass be absent when decoding.
 */
@Serializable
data class BufferedPunch(
    @SerialName("control_point_id") val controlPointId: Int,
    val lat: Double,
    val lng: Double,
    @SerialName("punched_at") val punchedAt: String,
    @SerialName("photo_data") val photoData: String? = null,
    var synced: Boolean = false,
    val bypass: Boolean = false,
)
