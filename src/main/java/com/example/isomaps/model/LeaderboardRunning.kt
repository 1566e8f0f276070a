/*
 * Decodes a leaderboard entry from snake_case JSON keys; a missing started_at becomes null.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LeaderboardRunning(
    @SerialName("display_name") val displayName: String,
    @SerialName("started_at") val startedAt: String? = null,
)
