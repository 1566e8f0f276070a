/*
 * Wraps a list of conversations as one serializable response.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * By default the list is read from and written to a "data" key.
 */
@Serializable
data class ConversationsResponse(
    val data: List<Conversation>
)
