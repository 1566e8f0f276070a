/*
 * Serializable progress pair: segments finished so far out of the segment total.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverFilmProgressDto(
    val segments_done: Int,
    val segments_total: Int,
)
