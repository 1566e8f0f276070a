/*
 * Serializable pair of comment body text and an optional parent_id that defaults to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CommentBody(
    val body: String,
    val parent_id: Int? = null
)
