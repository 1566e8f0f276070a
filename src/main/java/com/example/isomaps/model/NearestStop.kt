/*
 * Names one nearby stop and its distance.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * distanceM is serialized as distance_m, and absent fields decode to their defaults.
 */
@Serializable
data class NearestStop(
    val name: String = "",
    @SerialName("distance_m") val distanceM: Int = 0,
)
