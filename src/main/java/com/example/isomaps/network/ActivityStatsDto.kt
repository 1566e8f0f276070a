/*
 * Describes the decoded shape of an activity statistics payload as a single kotlinx.serialization
 * data class whose nested sections are separate DTO types.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload missing any key still decodes: previous, trends, bbox
 * and hrZones become null, and the rest become empty lists or default-constructed objects. Only
 * session_types and hr_zones have JSON names that differ from their property names.
 */
@Serializable
data class ActivityStatsDto(
    val period: ActivityStatsPeriodDto = ActivityStatsPeriodDto(),
    val totals: ActivityStatsTotalsDto = ActivityStatsTotalsDto(),
    val previous: ActivityStatsTotalsDto? = null,
    val trends: Map<String, Double>? = null,
    val sports: List<ActivityStatsSportDto> = emptyList(),
    val monthly: List<ActivityStatsMonthDto> = emptyList(),
    val annual: List<ActivityStatsAnnualDto> = emptyList(),
    val records: ActivityStatsRecordsDto = ActivityStatsRecordsDto(),
    val weeks: List<ActivityStatsWeekDto> = emptyList(),
    val days: List<ActivityStatsDayDto> = emptyList(),
    val bbox: ActivityStatsBboxDto? = null,
    @SerialName("session_types") val sessionTypes: List<ActivityStatsSessionTypeDto> = emptyList(),
    val gear: List<ActivityStatsGearDto> = emptyList(),
    val territories: ActivityStatsTerritoriesDto = ActivityStatsTerritoriesDto(),
    @SerialName("hr_zones") val hrZones: ActivityStatsHrZonesDto? = null,
)
