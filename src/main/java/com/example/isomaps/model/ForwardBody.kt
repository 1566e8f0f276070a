/*
 * Serializable body carrying one required conversation id; decoding fails if that key is absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ForwardBody(
    val conversation_id: Int
)
