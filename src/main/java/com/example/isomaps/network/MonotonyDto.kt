/*
 * kotlinx.serialization DTO in which monotony and strain may be absent, while a missing
 * weekly_load decodes as 0.0.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MonotonyDto(
    val monotony: Double? = null,
    val strain: Double? = null,
    @SerialName("weekly_load")
    val weeklyLoad: Double = 0.0
)
