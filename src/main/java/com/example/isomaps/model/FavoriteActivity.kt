/*
 * Serializable activity record: id is required, while a missing name or slug decodes as an empty
 * string.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteActivity(
    val id: Int,
    val name: String = "",
    val slug: String = ""
)
