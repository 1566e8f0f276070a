/*
 * Serializable poll option; when decoded input omits position, votes_count or voters, they fall
 * back to 0, 0 and null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatPollOption(
    val id: Int,
    val text: String,
    val position: Int = 0,
    val votes_count: Int = 0,
    val voters: List<ChatPollVoter>? = null
)
