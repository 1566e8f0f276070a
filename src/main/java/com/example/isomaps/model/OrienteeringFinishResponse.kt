/*
 * Carries a participant's finish result: status, finish time kept as text, and duration in whole
 * seconds, read from snake_case keys.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrienteeringFinishResponse(
    @SerialName("participant_id")
    val participantId: Int,
    val status: String,
    @SerialName("finished_at")
    val finishedAt: String,
    @SerialName("duration_seconds")
    val durationSeconds: Int,
)
