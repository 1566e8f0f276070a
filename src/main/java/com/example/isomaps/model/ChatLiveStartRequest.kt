package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Starts a live position share (POST 2.0/live/start) for the given number of seconds (900, 1800, 3600…). */
@Serializable
data class ChatLiveStartRequest(
    @SerialName("duration_seconds") val durationSeconds: Int,
)
