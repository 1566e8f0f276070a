/*
 * Serializable chat reaction: an emoji with its count and reacting user ids, which default to zero
 * and an empty list.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatReaction(
    val emoji: String,
    val count: Int = 0,
    val user_ids: List<Int> = emptyList()
)
