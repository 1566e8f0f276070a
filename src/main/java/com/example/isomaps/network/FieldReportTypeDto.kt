/*
 * Models one field report type decoded by kotlinx.serialization, mapping snake_case JSON keys
 * through SerialName.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so objects missing keys still decode: severity falls back to info,
 * and hint and ttl_days stay null.
 */
@Serializable
data class FieldReportTypeDto(
    val key: String = "",
    val label: String = "",
    val hint: String? = null,
    val icon: String = "",
    @SerialName("icon_unicode") val iconUnicode: String = "",
    val severity: String = "info",
    @SerialName("severity_label") val severityLabel: String = "",
    @SerialName("ttl_days") val ttlDays: Int? = null,
    @SerialName("requires_moderation") val requiresModeration: Boolean = false,
)
