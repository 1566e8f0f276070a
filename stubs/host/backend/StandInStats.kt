/*
 * STAND-IN (test scope): the activity statistics of the backend stand-in (see BackendStandIn.kt),
 * GET 2.1/activities/stats (HikeApi.getActivityStats, ActivityStatsApi.getStats): the period's
 * totals, sports, months, records, weeks, days and gear usage, all computed from the activities
 * that the app posted (distance in m, or distance_km from a geometry; estimated_duration in s).
 */
package stubs.backend

import java.time.DayOfWeek
import java.time.LocalDate

internal fun BackendStandIn.statsRoutes() {
    api("GET", "2.1/activities/stats") { req ->
        val today = LocalDate.now()
        val key = req.q("period") ?: "year"
        val year = req.qi("year") ?: today.year
        val (from, to) = when (key) {
            "year" -> LocalDate.of(year, 1, 1) to if (year == today.year) today else LocalDate.of(year, 12, 31)
            "12m" -> today.minusMonths(12).plusDays(1) to today
            "all" -> LocalDate.of(1970, 1, 1) to today
            else -> return@api fail(422, "The selected period is invalid.")
        }
        fun dateOf(r: Rec) = (r.s("hike_date") ?: r.s("created_at"))?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        fun meters(r: Rec) = r.d("distance") ?: ((r.d("distance_km") ?: 0.0) * 1000)
        fun seconds(r: Rec) = r.d("estimated_duration") ?: r.d("duration") ?: 0.0
        fun gain(r: Rec) = r.d("elevation_gain") ?: 0.0
        val rows = t("activities").where { it.i("user_id") == req.uid }
            .mapNotNull { r -> dateOf(r)?.takeIf { it in from..to }?.let { r to it } }
        fun totals(l: List<Pair<Rec, LocalDate>>) = obj("outings" to l.size, "distance_m" to l.sumOf { meters(it.first) },
            "duration_s" to l.sumOf { seconds(it.first) }, "elevation_gain_m" to l.sumOf { gain(it.first) })
        fun record(best: Pair<Rec, LocalDate>?, value: (Rec) -> Double) = best?.let { (r, d) ->
            obj("value" to value(r), "activity" to obj("id" to r.i("id"), "name" to r.s("name"), "date" to d.toString(), "activity_id" to r.i("activity_id")))
        }
        val weekOf = { d: LocalDate -> d.with(DayOfWeek.MONDAY) }
        val byWeek = rows.groupBy { weekOf(it.second) }
        val bestWeek = byWeek.maxByOrNull { (_, l) -> l.sumOf { meters(it.first) } }
        val firstWeek = weekOf(if (key == "all") rows.minOfOrNull { it.second } ?: today else from)
        val weeks = generateSequence(firstWeek) { it.plusWeeks(1) }.takeWhile { it <= today }.toList().takeLast(53)
        val gears = t("gears").where { it.i("user_id") == req.uid }
        ok("period" to obj("key" to key, "from" to from.toString(), "to" to to.toString(), "year" to if (key == "year") year else null),
            "totals" to totals(rows),
            "sports" to rows.groupBy { it.first.i("activity_id") ?: 0 }.map { (id, l) -> JsonObjectWith("activity_id", id, totals(l)) },
            "monthly" to if (key == "all") emptyList() else (0 until 12).map { i ->
                val m = from.withDayOfMonth(1).plusMonths(i.toLong())
                JsonObjectWith("month", m.monthValue, totals(rows.filter { it.second.year == m.year && it.second.month == m.month }))
            },
            "records" to obj(
                "longest_distance" to record(rows.maxByOrNull { meters(it.first) }, ::meters),
                "biggest_elevation_gain" to record(rows.maxByOrNull { gain(it.first) }, ::gain),
                "longest_duration" to record(rows.maxByOrNull { seconds(it.first) }, ::seconds),
                "biggest_week" to bestWeek?.let { (w, l) -> obj("by_distance" to obj("week_start" to w.toString(),
                    "distance_m" to l.sumOf { meters(it.first) }, "elevation_gain_m" to l.sumOf { gain(it.first) }, "outings" to l.size)) },
            ),
            "weeks" to weeks.map { w -> obj("week_start" to w.toString(), "outings" to (byWeek[w]?.size ?: 0)) },
            "days" to rows.groupBy { it.second }.toSortedMap().map { (d, l) -> obj("date" to d.toString(), "outings" to l.size, "duration_s" to l.sumOf { seconds(it.first) }) },
            "gear" to gears.map { g ->
                val used = rows.filter { it.first.i("gear_id") == g.i("id") }
                val total = t("activities").where { it.i("gear_id") == g.i("id") }.sumOf { meters(it) } / 1000 + (g.d("initial_distance_km") ?: 0.0)
                obj("gear_id" to g.i("id"), "name" to g.s("name"), "type" to (g.s("type") ?: "other"), "retired" to (g.s("retired_at") != null),
                    "outings" to used.size, "distance_m" to used.sumOf { meters(it.first) }, "duration_s" to used.sumOf { seconds(it.first) },
                    "total_distance_km" to total, "wear_threshold_km" to g.d("wear_threshold_km"),
                    "wear_pct" to g.d("wear_threshold_km")?.takeIf { it > 0 }?.let { total / it * 100 })
            },
        )
    }
}

/** [base] with one more leading field. */
private fun JsonObjectWith(key: String, value: Any?, base: kotlinx.serialization.json.JsonObject) =
    kotlinx.serialization.json.JsonObject(linkedMapOf(key to j(value)) + base)
