/*
 * Serializable activity-type record: only id is required when decoding, and the other fields take
 * their defaults when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class HikeActivityType(
    val id: Int,
    val name: String = "",
    val slug: String = "",
    val uses_pace: Boolean = false,
    val icon_unicode: String? = null
)
