package com.example.isomaps.model

/**
 * Represents a vote request to a poll.
 */
@kotlinx.serialization.Serializable
data class VotePollRequest(
    val option_ids: List<Int>
)
