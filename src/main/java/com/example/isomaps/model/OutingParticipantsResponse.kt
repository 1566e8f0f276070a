/*
 * Serializable envelope that holds the OutingParticipant list under its data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OutingParticipantsResponse(
    val data: List<OutingParticipant>,
)
