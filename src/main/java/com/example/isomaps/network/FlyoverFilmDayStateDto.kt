/*
 * Serializable state holding a position, an activity id and a segment status string, none with a
 * default.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverFilmDayStateDto(
    val position: Int,
    val activity_id: Int,
    val segment_status: String
)
