/*
 * Pairs a territory name with its outing count; absent keys decode as an empty name and zero.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class ActivityStatsTerritoryDto(
    val name: String = "",
    val outings: Int = 0,
)
