/*
 * Serializable record of one year and its list of cumulative points, defaulting when fields are
 * absent.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class YearSeriesDto(
    val year: Int = 0,
    val cumulative: List<YearMonthPointDto> = emptyList()
)
