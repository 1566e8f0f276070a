/*
 * Groups country and department activity statistics, decoded with kotlinx.serialization.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode as zero or empty; the counts are read separately from the lists, so they need
 * not match the list sizes.
 */
@Serializable
data class ActivityStatsTerritoriesDto(
    @SerialName("countries_count") val countriesCount: Int = 0,
    @SerialName("departments_count") val departmentsCount: Int = 0,
    val countries: List<ActivityStatsTerritoryDto> = emptyList(),
    val departments: List<ActivityStatsTerritoryDto> = emptyList(),
)
