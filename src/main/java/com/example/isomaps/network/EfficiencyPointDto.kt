/*
 * Serializable monthly data point whose fields decode as zero when absent from the input.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class EfficiencyPointDto(
    val year: Int = 0,
    val month: Int = 0,
    val value: Double = 0.0,
    val outings: Int = 0,
)
