/*
 * Describes one decodable music track: only key is required, and the other fields default to empty
 * or null.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverMusicTrackDto(
    val key: String,
    val label: String = "",
    val mood: String? = null,
    val artist: String? = null,
    val preview_url: String = "",
    val duration: Int? = null,
)
