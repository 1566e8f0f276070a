/*
 * Wraps the list of field report categories for kotlinx serialization.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

/**
 * If the categories field is missing, it decodes to an empty list.
 */
@Serializable
data class FieldReportCatalogDto(val categories: List<FieldReportCategoryDto> = emptyList())
