/*
 * Serializable payload whose fields all default to null, so missing keys decode as null; the
 * snake_case property names are used directly as the serialized keys.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverVideoLastConfigDto(
    val seconds: Int? = null,
    val music: String? = null,
    val show_title: Boolean? = null,
    val show_stats: Boolean? = null,
    val trim_ends: Boolean? = null,
    val format: String? = null,
    val exclude_media: List<Int>? = null,
)
