/*
 * Serializable wrapper that carries a single message string.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class GoalResponse(
    val message: String
)
