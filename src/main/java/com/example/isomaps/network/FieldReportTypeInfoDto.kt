/*
 * Serializable field report type where every property has a default, so JSON objects missing keys
 * still decode; two snake_case keys are renamed.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FieldReportTypeInfoDto(
    val key: String = "",
    val label: String = "",
    val icon: String = "",
    @SerialName("icon_unicode")
    val iconUnicode: String = "",
    val color: String = "#6B7280",
    val severity: String = "info",
    @SerialName("severity_label")
    val severityLabel: String = "",
)
