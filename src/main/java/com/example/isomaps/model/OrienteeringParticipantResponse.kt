package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * The current state of a session (GET participants/{startToken}): the participant and the
 * control points punched so far. A missing punches key decodes as no punches.
 */
@Serializable
data class OrienteeringParticipantResponse(
    val participant: OrienteeringParticipant,
    val punches: List<OrienteeringPunchDetail> = emptyList(),
)
