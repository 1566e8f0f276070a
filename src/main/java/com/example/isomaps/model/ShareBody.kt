/*
 * Serializable share payload: target item by type and id, permission defaulting to read, optional
 * recipient and layer.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Property names are serialized as-is, so these snake_case names are the wire keys.
 */
@Serializable
data class ShareBody(
    val shareable_type: String,
    val shareable_id: Int,
    val permission: String = "read",
    val recipient_user_id: Int? = null,
    val recipient_email: String? = null,
    val layer: String? = null,
)
