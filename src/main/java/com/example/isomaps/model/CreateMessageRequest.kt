/*
 * Serializable data holding a message's body as a single string.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateMessageRequest(
    val body: String
)
