/*
 * Decodes a comment list carried under the response's data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CommentsListResponse(
    val data: List<Comment>
)
