/*
 * Serializable community location; coordinates arrive as strings and are parsed to doubles when
 * read.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CommunityLocation(
    val id: Int = 0,
    val location_name: String? = null,
    val lat: String? = null,
    val lng: String? = null,
    val position: Int = 0
) {
    /**
     * Parsed again on every read; null when lat is absent or not a valid number.
     */
    val latDouble: Double? get() = lat?.toDoubleOrNull()
    val lngDouble: Double? get() = lng?.toDoubleOrNull()
}
