/*
 * Describes a named place by coordinates; unless an id is passed, each construction gets a new
 * random UUID string.
 */
package com.example.isomaps.model

import java.util.UUID

data class MeteoBluePlace(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val lat: Double,
    val lon: Double,
    val asl: Int?,
    val country: String?,
    val iso2: String? = null
)
