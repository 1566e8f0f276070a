/*
 * Serializable holder for a heatmap tile template, token, period and optional expiry time.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any key still decodes; expiresAt reads the key
 * expires_at.
 */
@Serializable
data class HeatmapTileTokenDto(
    val template: String = "",
    val token: String = "",
    val period: String = "",
    @SerialName("expires_at") val expiresAt: String? = null
)
