/*
 * Decoded reply describing a newly created share and its URL.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only layer may be missing from the JSON; it then decodes as null.
 */
@Serializable
data class ShareCreateResponse(
    val id: Int,
    val token: String,
    val shareable_type: String,
    val shareable_id: Int,
    val permission: String,
    val layer: String? = null,
    val share_url: String,
)
