/*
 * Wraps exactly one Comment in a serializable object whose only field is data.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SingleCommentResponse(
    val data: Comment
)
