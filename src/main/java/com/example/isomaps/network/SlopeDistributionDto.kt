/*
 * Decoded slope breakdown; absent JSON fields fall back to zero total distance and no bands.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SlopeDistributionDto(
    @SerialName("total_distance_m") val totalDistanceM: Double = 0.0,
    val bands: List<SlopeBandDto> = emptyList(),
)
