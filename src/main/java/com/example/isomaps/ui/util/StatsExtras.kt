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
    val sessionTypes: ArrayList<SessionTypeSlice>,
    val gear: ArrayList<GearUsage>,
    val hrZones: ArrayList<HeartRateZone>,
    /** Outings with heart-rate zone data. */
    val hrZoneActivities: Int,
    /** Distinct countries covered. */
    val countriesCount: Int,
    /** Distinct departments covered. */
    val departmentsCount: Int,
    /** Most-visited departments. */
    val topDepartments: ArrayList<NamedCount>,
    val recordHolders: ArrayList<RecordHolder>,
    /** Days carrying outings. */
    val days: ArrayList<LocalDate>,
    val bbox: StatsBBox?,
    val periodStart: LocalDate?,
    val periodEnd: LocalDate?,
)
