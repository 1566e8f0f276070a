/*
 * Holds one leaderboard row, mapping snake_case JSON keys to Kotlin properties via
 * kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing finished_at key decodes as null.
 */
@Serializable
data class LeaderboardEntry(
    val rank: Int,
    @SerialName("display_name")

    val displayName: String,

    @SerialName("duration_seconds")
    val durationSeconds: Int,

    @SerialName("finished_at")
    val finishedAt: String? = null
)
