/*
 * Describes one wind particle zone as plain data; decoding requires template, bbox, offset and
 * scale, while every other field defaults to null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The keys life_s, speed_factor and speed_full map to the camelCase properties.
 */
@Serializable
data class WindParticlesZone(
    val slug: String? = null,
    val template: String,
    val bbox: List<Double>,
    val offset: Double,
    val scale: Double,
    val timestamps: List<String>? = null,
    val count: Int? = null,
    val trail: Int? = null,
    @SerialName("life_s") val lifeS: Double? = null,
    @SerialName("speed_factor") val speedFactor: Double? = null,
    @SerialName("speed_full") val speedFull: Double? = null,
)
