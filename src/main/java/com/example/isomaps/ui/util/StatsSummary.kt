package com.example.isomaps.ui.util

/**
 * Time window of the Stats screen. The declaration order is the order of the period picker and of
 * the trend captions (StatsScreenContent branches on ordinal). [apiValue] is the `period` query
 * value of `2.1/activities/stats` and the key of the view model's stats map.
 */
enum class StatsPeriod(val apiValue: String) {
    YEAR("year"),
    LAST_12_MONTHS("12m"),
    ALL_TIME("all");

    companion object {
        /** The year-to-date period under the name the dashboard and widgets use. */
        val THIS_YEAR: StatsPeriod get() = YEAR
    }
}

/** Totals of the period and their trend (%) against the previous period; null = no trend. */
class StatsTotals(
    distanceM: Double,
    elevationGainM: Double,
    durationS: Double,
    val outings: Int,
    distanceTrendPct: Double?,
    elevationTrendPct: Double?,
    durationTrendPct: Double?,
    outingsTrendPct: Double?,
) {
    val distanceMeters: Double = distanceM
    val elevationMeters: Double = elevationGainM
    val movingTimeSeconds: Double = durationS
    val distanceTrend: Double? = distanceTrendPct
    val elevationTrend: Double? = elevationTrendPct
    val movingTimeTrend: Double? = durationTrendPct
    val outingsTrend: Double? = outingsTrendPct
}

/** Everything the Stats screen shows for one period (built by SportFocus.summarize/fromPayload). */
data class StatsSummary(
    val totals: StatsTotals,
    val sports: List<SportSlice>,
    val monthly: List<MonthlyPoint>,
    val records: StatsRecords,
    val weekCells: List<WeekCell>,
    val recurrenceWeeks: Int,
    val extras: StatsExtras?,
)
