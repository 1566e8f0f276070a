/*
 * Maps a "gears" array of UserGear items; a missing key decodes as an empty list.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class GearsResponse(
    val gears: List<UserGear> = emptyList(),
)
