/*
 * Maps a JSON object whose "gear" key holds one UserGear.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class GearResponse(
    val gear: UserGear,
)
