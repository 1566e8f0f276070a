/*
 * Request body for creating a poll; only question and options must be given, while the other
 * fields fall back to defaults.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CreatePollRequest(
    val question: String,
    val options: List<String>,
    val allow_multiple: Boolean = false,
    val is_anonymous: Boolean = false,
    val closes_at: String? = null,
    val body: String? = null,
)
