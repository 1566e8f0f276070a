/*
 * STAND-IN (test scope): the activity statistics of the backend stand-in (see BackendStandIn.kt),
 * GET 2.1/activities/stats (HikeApi.getActivityStats, ActivityStatsApi.getStats): the period's
 * totals, sports, months, records, weeks, days, territories, heart-rate zones and gear usage, all
 * computed from the activities that the app posted (distance in m, or distance_km from a
 * geometry; estimated_duration in s).
 * The premium statistics, refused (403) to unpaid accounts like the stand-in's other premium
 * routes, computed from the same activities: 2.1/activities/stats/advanced (training load of the
 * activities with a heart rate: load = minutes x average heart rate / 100; fitness and fatigue as
 * 42- and 7-day moving averages of the daily load, form = fitness - fatigue; monotony of the last
 * seven days), 2.1/activities/stats/performance (per sport: verticality, climbing rate, records,
 * efficiency in metres per heartbeat)
 * and heatmap/me/tile-token (a tile template for the user and the period; no tile is served).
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
        val spots = rows.flatMap { (r, _) ->
            listOfNotNull(r.d("start_lat")?.let { la -> r.d("start_lng")?.let { la to it } }) +
                r.arr("points").mapNotNull { p -> (p as? kotlinx.serialization.json.JsonObject)?.let { it.d("lat")?.let { la -> (it.d("lng") ?: it.d("lon"))?.let { la to it } } } }
        }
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
            "bbox" to if (spots.isEmpty()) null else obj("min_lat" to spots.minOf { it.first }, "max_lat" to spots.maxOf { it.first },
                "min_lng" to spots.minOf { it.second }, "max_lng" to spots.maxOf { it.second }),
            "territories" to listOf("country", "department").map { key ->
                rows.mapNotNull { it.first.s(key)?.takeIf { n -> n.isNotBlank() } }.groupingBy { it }.eachCount()
                    .entries.sortedWith(compareBy({ -it.value }, { it.key })).map { obj("name" to it.key, "outings" to it.value) }
            }.let { (countries, departments) ->
                obj("countries_count" to countries.size, "departments_count" to departments.size, "countries" to countries, "departments" to departments)
            },
            "hr_zones" to rows.filter { it.first.d("average_heart_rate") != null }.takeIf { it.isNotEmpty() }?.let { hr ->
                // The zone of each activity's average heart rate against the user's maximum
                // (190 when unset): Z1 below 60 %, then one zone each 10 %, Z5 from 90 %.
                val max = req.me.d("max_heart_rate") ?: 190.0
                val byZone = hr.groupBy { (((it.first.d("average_heart_rate")!! / max * 100).toInt() - 40) / 10).coerceIn(1, 5) }
                val total = hr.sumOf { seconds(it.first) }
                obj("total_s" to total, "activities" to hr.size, "zones" to (1..5).map { z ->
                    val sec = byZone[z].orEmpty().sumOf { seconds(it.first) }
                    obj("zone" to z, "seconds" to sec, "pct" to if (total > 0) sec / total * 100 else 0.0)
                })
            },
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

    // The user's activities with their date (hike_date, else created_at).
    fun dated(uid: Int) = t("activities").where { it.i("user_id") == uid }.mapNotNull { r ->
        (r.s("hike_date") ?: r.s("created_at"))?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }?.let { r to it }
    }
    fun meters(r: Rec) = r.d("distance") ?: ((r.d("distance_km") ?: 0.0) * 1000)
    fun seconds(r: Rec) = r.d("estimated_duration") ?: r.d("duration") ?: 0.0

    api("GET", "2.1/activities/stats/advanced") { req ->
        if (!isPaid(req.me)) return@api fail(403, "This feature requires a premium subscription.", "premium_required")
        val today = LocalDate.now()
        val load = dated(req.uid).filter { it.first.d("average_heart_rate") != null && it.second <= today }
            .groupBy({ it.second }, { seconds(it.first) / 60 * it.first.d("average_heart_rate")!! / 100 })
            .mapValues { it.value.sum() }
        fun sumSince(days: Long) = load.filterKeys { it > today.minusDays(days) }.values.sum()
        val acute = sumSince(7)
        val chronic = sumSince(28) / 4
        // Fitness and fatigue over the last 84 days, one point a day.
        var fitness = 0.0
        var fatigue = 0.0
        val series = (83 downTo 0).map { n ->
            val d = today.minusDays(n.toLong())
            val l = load[d] ?: 0.0
            fitness += (l - fitness) / 42
            fatigue += (l - fatigue) / 7
            obj("date" to d.toString(), "load" to l, "fitness" to fitness, "fatigue" to fatigue, "form" to fitness - fatigue)
        }
        val week = (6 downTo 0).map { load[today.minusDays(it.toLong())] ?: 0.0 }
        val mean = week.average()
        val sd = kotlin.math.sqrt(week.sumOf { (it - mean) * (it - mean) } / week.size)
        val monotony = if (sd > 0) mean / sd else null
        val firstWeek = today.with(DayOfWeek.MONDAY).minusWeeks(11)
        ok("training_load" to obj(
            "method" to "hr",
            "weekly" to (0 until 12).map { i -> val w = firstWeek.plusWeeks(i.toLong())
                obj("week_start" to w.toString(), "load" to load.filterKeys { it >= w && it < w.plusWeeks(1) }.values.sum()) },
            "acute_7d" to acute, "chronic_weekly_28d" to chronic, "ratio" to if (chronic > 0) acute / chronic else null,
            "activities" to dated(req.uid).count { it.first.d("average_heart_rate") != null && it.second > today.minusDays(84) },
            "fitness" to fitness, "fatigue" to fatigue, "form" to fitness - fatigue, "form_series" to series,
            "monotony" to obj("monotony" to monotony, "strain" to monotony?.let { it * acute }, "weekly_load" to acute),
        ))
    }

    api("GET", "2.1/activities/stats/performance") { req ->
        if (!isPaid(req.me)) return@api fail(403, "This feature requires a premium subscription.", "premium_required")
        val today = LocalDate.now()
        val from = when (req.q("period") ?: "year") {
            "year" -> LocalDate.of(today.year, 1, 1)
            "12m" -> today.minusMonths(12).plusDays(1)
            "all" -> LocalDate.of(1970, 1, 1)
            else -> return@api fail(422, "The selected period is invalid.")
        }
        val rows = dated(req.uid).filter { it.second in from..today }
        ok("sports" to rows.groupBy { it.first.i("activity_id") ?: 0 }.map { (id, pairs) ->
            val l = pairs.map { it.first }
            val m = l.sumOf { meters(it) }
            val s = l.sumOf { seconds(it) }
            val gain = l.sumOf { it.d("elevation_gain") ?: 0.0 }
            // Efficiency: metres per heartbeat (beats = minutes x average bpm) of the activities
            // with a heart rate, overall and per month.
            fun efficiency(a: List<Rec>) = a.filter { it.d("average_heart_rate") != null && seconds(it) > 0 }.takeIf { it.isNotEmpty() }
                ?.let { hr -> hr.sumOf { meters(it) } / hr.sumOf { seconds(it) / 60 * it.d("average_heart_rate")!! } }
            val months = pairs.groupBy({ it.second.withDayOfMonth(1) }, { it.first }).toSortedMap()
            obj("activity_id" to id, "outings" to l.size, "distance_m" to m, "duration_s" to s, "elevation_gain_m" to gain,
                "efficiency" to efficiency(l),
                "efficiency_series" to months.mapNotNull { (mo, a) -> efficiency(a)?.let { obj("year" to mo.year, "month" to mo.monthValue, "value" to it, "outings" to a.size) } },
                "verticality_m_per_km" to if (m > 0) gain / (m / 1000) else null,
                "vam_climbing_mh" to if (s > 0) gain / (s / 3600) else null,
                "records" to obj("max_distance_m" to l.maxOf { meters(it) }, "max_elevation_gain_m" to l.maxOf { it.d("elevation_gain") ?: 0.0 },
                    "max_duration_s" to l.maxOf { seconds(it) }, "max_heart_rate" to l.mapNotNull { it.d("max_heart_rate") }.maxOrNull()))
        })
    }

    api("GET", "heatmap/me/tile-token") { req ->
        if (!isPaid(req.me)) return@api fail(403, "This feature requires a premium subscription.", "premium_required")
        val period = req.q("period") ?: "year"
        val token = "hm-${req.uid}-$period"
        ok("template" to "${req.origin}/api/heatmap/${req.uid}/{z}/{x}/{y}.png?period=$period&token=$token", "token" to token,
            "period" to period, "expires_at" to LocalDate.now().plusDays(1).toString())
    }
}

/** [base] with one more leading field. */
private fun JsonObjectWith(key: String, value: Any?, base: kotlinx.serialization.json.JsonObject) =
    kotlinx.serialization.json.JsonObject(linkedMapOf(key to j(value)) + base)
