package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user's participation in an orienteering event: status is registered, running, finished or
 * abandoned; the times are ISO strings, set once the race has started or finished.
 */
@Serializable
data class OrienteeringParticipant(
    val id: Int,
    @SerialName("display_name") val displayName: String,
    val status: String,
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("finished_at") val finishedAt: String? = null,
    @SerialName("duration_seconds") val durationSeconds: Int? = null,
)
