/*
 * Serializable input for one activity; title, seconds and excluded media ids default to null.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverFilmDayInputDto(
    val activity_id: Int,
    val title: String? = null,
    val seconds: Int? = null,
    val exclude_media: List<Int>? = null,
)
