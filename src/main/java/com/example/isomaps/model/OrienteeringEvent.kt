/*
 * Holds one orienteering event decoded with kotlinx.serialization, mapping the snake_case JSON
 * keys onto these properties.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, qr_token and name must be present; any other missing key takes the default shown here,
 * null for the optional fields.
 */
@Serializable
data class OrienteeringEvent(
    val id: Int,
    @SerialName("qr_token") val qrToken: String,
    val name: String,
    @SerialName("scheduled_at") val scheduledAt: String? = null,
    @SerialName("team_mode") val teamMode: String = "solo",
    @SerialName("start_mode") val startMode: String = "individual",
    val status: String = "open",
    @SerialName("organizer_name") val organizerName: String? = null,
    @SerialName("organizer_phone") val organizerPhone: String? = null
)
