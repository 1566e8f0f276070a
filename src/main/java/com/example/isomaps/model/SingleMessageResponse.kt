/*
 * Wraps exactly one ChatMessage in a serializable object whose only field is data.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SingleMessageResponse(
    val data: ChatMessage
)
