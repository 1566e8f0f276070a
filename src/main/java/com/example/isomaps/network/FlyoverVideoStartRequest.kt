/*
 * Request payload for starting a flyover video, with music and excluded media optional and null by
 * default.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

/**
 * Property names become JSON keys unchanged, so snake_case names like show_title are serialized as
 * written.
 */
@Serializable
data class FlyoverVideoStartRequest(
    val seconds: Int,
    val music: String? = null,
    val show_title: Boolean,
    val show_stats: Boolean,
    val trim_ends: Boolean,
    val format: String,
    val exclude_media: List<Int>? = null,
)
