/*
 * Serializable edited message whose id is required; body and edited_at default to null when
 * missing.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class EditedMessage(
    val id: Int,
    val body: String? = null,
    val edited_at: String? = null
)
