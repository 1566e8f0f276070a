package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Grouping of field report types. */
@Serializable
data class FieldReportCategoryDto(
    val key: String = "",
    val label: String = "",
    val icon: String = "",
    @SerialName("icon_unicode") val iconUnicode: String = "",
    val color: String = "#6B7280",
    val types: List<FieldReportTypeDto> = emptyList(),
)
