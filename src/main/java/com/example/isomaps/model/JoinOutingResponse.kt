/*
 * Serializable pair of status and message strings, both required when decoding.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class JoinOutingResponse(
    val status: String,
    val message: String
)
