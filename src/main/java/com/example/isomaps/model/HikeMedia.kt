/*
 * Serializable record of one hike media item; only id is required when decoding.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class HikeMedia(
    val id: Int,
    val hike_id: Int? = null,
    val file_path: String? = null,
    val url: String? = null,
    val created_at: String? = null
)
