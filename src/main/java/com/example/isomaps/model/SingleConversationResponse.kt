/*
 * Wraps exactly one Conversation in a serializable object whose only field is data.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SingleConversationResponse(
    val data: Conversation
)
