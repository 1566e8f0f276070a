/*
 * Carries one event's leaderboard decoded from JSON, split into finished and running lists.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If either list key is missing, that list decodes as empty.
 */
@Serializable
data class OrienteeringLeaderboardResponse(
    @SerialName("event_id") val eventId: Int,
    @SerialName("event_name") val eventName: String,
    val finished: List<LeaderboardEntry> = emptyList(),
    val running: List<LeaderboardRunning> = emptyList()
)
