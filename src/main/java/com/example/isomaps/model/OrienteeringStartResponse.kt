/*
 * Maps a JSON object with snake_case keys onto these Kotlin properties through SerialName.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All three keys are required, and startedAt stays the raw string, not a parsed time.
 */
@Serializable
data class OrienteeringStartResponse(
    @SerialName("participant_id") val participantId: Int,
    @SerialName("started_at") val startedAt: String,
    @SerialName("status") val status: String,
)
