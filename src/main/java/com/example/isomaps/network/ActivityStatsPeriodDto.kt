/*
 * Serializable stats period with its range, previous range and clamping details; every property
 * has a default, so JSON missing any key still decodes.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * previous_from and previous_to map to camelCase properties; key falls back to "year" when absent.
 */
@Serializable
data class ActivityStatsPeriodDto(
    val key: String = "year",
    val from: String? = null,
    val to: String? = null,
    @SerialName("previous_from") val previousFrom: String? = null,
    @SerialName("previous_to") val previousTo: String? = null,
    val requested: String? = null,
    val clamped: Boolean? = null,
    val reason: String? = null,
    val year: Int? = null,
)
