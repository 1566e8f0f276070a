package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The week outlook: the window, what's done so far, the days, the
 * counts and totals, the outings, the next outing (`after`, null when
 * none), the typical-week comparison, the goal projections and the
 * weather glance. `goals` may be absent; every other field falls back
 * to its default when missing.
 */
@Serializable
data class WeekOutlook(
    val window: WeekWindow = WeekWindow(),
    val done: WeekDone = WeekDone(),
    val days: List<WeekDay> = emptyList(),
    val metric: String = "duration",
    val counts: WeekCounts = WeekCounts(),
    val totals: WeekTotals = WeekTotals(),
    val outings: List<WeekOutingRow> = emptyList(),
    val after: WeekOutingRow? = null,
    @SerialName("vs_typical_week") val vsTypicalWeek: TypicalWeek? = null,
    val goals: List<GoalProjection>? = null,
    val weather: List<WeekWeatherDay> = emptyList()
) {
    /** True when the week has nothing worth digesting — no outings yet
     *  and nothing on the calendar. */
    val isEmpty: Boolean
        get() = done.count == 0 && counts.planned == 0 && counts.undated == 0
            && after == null
}
