package com.example.isomaps.ui.util

import java.time.LocalDate

/** Additional stats of the period. */
data class StatsExtras(
    val elevationLossMeters: Double,
    val maxAltitudeMeters: Double?,
    /** Ascent rate (m/h). */
    val ascentRateMh: Double?,
    val avgSpeedMps: Double?,
    val maxSpeedMps: Double?,
    val calories: Double?,
    val avgHeartRate: Double?,
    val maxHeartRate: Double?,
    val sessionTypes: List<SessionTypeSlice>,
    val gear: List<GearUsage>,
    val hrZones: List<HRZoneSlice>,
    /** Outings with heart-rate zone data. */
    val hrZoneActivities: Int,
    /** Distinct countries covered. */
    val countriesCount: Int,
    /** Distinct departments covered. */
    val departmentsCount: Int,
    /** Most-visited departments. */
    val topDepartments: List<String>,
    val recordHolders: List<RecordHolder>,
    /** Days carrying outings. */
    val days: List<TrainingDay>,
    val bbox: StatsBBox?,
    val periodStart: LocalDate?,
    val periodEnd: LocalDate?,
)
