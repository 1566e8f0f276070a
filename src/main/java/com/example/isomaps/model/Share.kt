/*
 * Holds one share record for kotlinx serialization; every field except id has a default, so
 * decoding still works when those keys are missing.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * With no renaming annotations, the snake_case property names are the serialized keys as written.
 */
@Serializable
data class Share(
    val id: Int,
    val token: String? = null,
    val shareable_type: String = "",
    val shareable_id: Int = 0,
    val permission: String = "read",
    val layer: String? = null,
    val share_url: String? = null,
    val recipient_email: String? = null,
    val recipient_user_id: Int? = null,
    val sender_user_id: Int? = null,
    val sender_name: String? = null,
    val status: String? = null,
    val created_at: String? = null,
    val accepted_at: String? = null,
)
