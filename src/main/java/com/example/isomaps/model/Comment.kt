/*
 * Serializable comment record whose replies list nests further Comment objects recursively.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only id and body are required when decoding; every other field defaults to null.
 */
@Serializable
data class Comment(
    val id: Int,
    val activity_id: Int? = null,
    val user_id: Int? = null,
    val body: String,
    val parent_id: Int? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val user: CommentUser? = null,
    val replies: List<Comment>? = null
)
