/*
 * Serializable poll voter identified by id, whose name may be omitted in decoded input.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatPollVoter(
    val id: Int,
    val name: String = ""
)
