/*
 * Serializable record of participant id, start token, display name and status, read from
 * snake_case keys; status is kept as a plain String.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrienteeringJoinResponse(
    @SerialName("participant_id") val participantId: Int,
    @SerialName("start_token") val startToken: String,
    @SerialName("display_name") val displayName: String,
    @SerialName("status") val status: String
)
