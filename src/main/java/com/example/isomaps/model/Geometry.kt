/*
 * Serializable geometry with coordinate position lists; type defaults to LineString when omitted.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class Geometry(
    val type: String = "LineString",
    val coordinates: List<List<Double>>
)
