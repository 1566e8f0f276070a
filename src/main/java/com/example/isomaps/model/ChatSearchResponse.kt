/*
 * Holds a decoded list of chat messages alongside a total count.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * When the JSON lacks total, decoding uses the default of 0 instead of failing.
 */
@Serializable
data class ChatSearchResponse(
    val data: List<ChatMessage>,
    val total: Int = 0,
)
