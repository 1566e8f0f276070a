/*
 * Wraps decoded flyover music tracks, and a missing data field decodes as an empty list.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverMusicListDto(
    val data: List<FlyoverMusicTrackDto> = emptyList(),
)
