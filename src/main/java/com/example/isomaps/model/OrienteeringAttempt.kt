package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One of the user's attempts on an orienteering course. Times are ISO strings; an attempt that is
 * neither a lap nor abandoned is still running.
 */
@Serializable
data class OrienteeringAttempt(
    val id: Int,
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("finished_at") val finishedAt: String? = null,
    @SerialName("duration_seconds") val durationSeconds: Int? = null,
    @SerialName("ascent_seconds") val ascentSeconds: Int? = null,
    @SerialName("counts_as_lap") val countsAsLap: Boolean = false,
    @SerialName("is_abandon") val isAbandon: Boolean = false,
)
