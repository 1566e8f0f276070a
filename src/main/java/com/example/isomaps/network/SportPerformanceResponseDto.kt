/*
 * Decoded list of sport performances; an absent sports field yields an empty list.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class SportPerformanceResponseDto(
    val sports: List<SportPerformanceDto> = emptyList(),
)
