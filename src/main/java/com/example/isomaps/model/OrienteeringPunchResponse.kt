/*
 * Maps a JSON object with snake_case keys onto these Kotlin properties through SerialName.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only is_first may be absent and then reads as false; any other missing key makes decoding throw.
 */
@Serializable
data class OrienteeringPunchResponse(
    @SerialName("punch_id") val punchId: Int,
    @SerialName("control_point_id") val controlPointId: Int,
    @SerialName("distance_m") val distanceM: Double,
    @SerialName("is_first") val isFirst: Boolean = false,
    @SerialName("participant_status") val participantStatus: String,
)
