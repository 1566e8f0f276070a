/*
 * Builds the StatsSummary shown on the Stats screen in one of two ways: summarize aggregates a
 * local list of HikeSlim over a StatsPeriod window, and fromPayload maps a backend
 * ActivityStatsDto whose aggregates are already computed. Both ways call primaryMetric to pick the
 * figure each per-activity slice shows and parseDate to read every date string. dominantActivityId
 * ranks activities by recency, and nextMetric cycles the metric shown on the season card. No state
 * is shared between calls, so each result depends only on its arguments and, in summarize, on a
 * single reading of the current date.
 */
package com.example.isomaps.ui.util

import com.example.isomaps.model.Activity
import com.example.isomaps.network.ActivityStatsDto
import com.example.isomaps.network.ActivityStatsRecordDto
import com.example.isomaps.viewmodel.HikeSlim
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Month
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * isomaps — agrégations métier pour les graphiques de l'écran Stats.
 *
 * ## Calcul des tendances
 *
 * Chaque métrique du Hero porte un `trendPct : Double?`. La tendance est la
 * variation (en pourcentage) entre :
 *  - **YTD** (`YEAR`) → année courante vs même période l'année précédente.
 *  - **12M**  (`LAST_12_MONTHS`) → 12 derniers mois vs 12 mois précédents.
 *  - **All-time** (`ALL_TIME`) → pas de tendance (historique total, pas de
 *    comparaison).
 *
 * Une valeur nulle signifie "pas de données précédentes pour comparer" (ex: le
 * user n'avait encore rien fait l'année dernière).
 *
 * ## Récurrence (streak hebdo)
 *
 * Une "semaine active" = lundi-dimanche contenant au moins une outing. La
 * récurrence est le nombre de semaines actives consécutives **en remontant
 * depuis la semaine courante** (0 si la semaine courante est vide).
 */

object SportFocus {

// ─── Helpers ──────────────────────────────────────────────────────────────────

/** Trend % entre 2 valeurs. null si previous ≤ 0 (comparaison impossible). */
private fun computeTrend(current: Double, previous: Double): Double? {
    // Example: current 120 and previous 100 give (20 / 100) * 100 = 20.0, and current 80 gives
    // -20.0. A previous value of zero or below returns null instead of dividing by zero, and the
    // UI then shows no trend.
    if (previous > 0.0) return ((current - previous) / previous) * 100.0
    return null
}

// ─── Pure aggregator (testable) ───────────────────────────────────────────────

/**
 * Activité dominante récente : chaque sortie des 60 derniers jours pèse
 * d'autant plus qu'elle est récente. null si aucune sortie dans la fenêtre.
 */
fun dominantActivityId(hikes: List<HikeSlim>, today: LocalDate = LocalDate.now()): Int? {
    // Scores are keyed by activity id. When two scores are equal, the winner depends on HashMap
    // iteration order.
    val scores = HashMap<Int, Double>()
    for (h in hikes) {
        // Hikes with no activity id or no readable date add nothing.
        val actId = h.activityId ?: continue
        val d = parseDate(h.date) ?: continue
        val daysAgo = ChronoUnit.DAYS.between(d, today)
        // Future-dated hikes (negative daysAgo) and hikes older than 60 days are left out. Day 60
        // itself passes this check.
        if (daysAgo < 0L || daysAgo > 60L) continue
        // The weight falls linearly with age: 1.0 today, 0.75 at 15 days, 0.5 at 30 days and 0.0
        // at 60 days. A hike exactly 60 days old still adds its id with a score of 0, so that id
        // can be returned.
        val weight = (1.0 - daysAgo / 60.0).coerceAtLeast(0.0)
        scores[actId] = (scores[actId] ?: 0.0) + weight
    }
    // Returns null only when no hike passed the filters, because the map is then empty.
    return scores.maxByOrNull { it.value }?.key
}

/**
 * @param hikes liste slim des hikes.
 * @param activities catalogue Activity.
 * @param period fenêtre temporelle filtrée.
 */
fun summarize(
    hikes: List<HikeSlim>,
    activities: List<Activity>,
    period: StatsPeriod,
): StatsSummary {
    // The date is read once, so every window below uses the same reference day.
    val today = LocalDate.now()
    val locale = Locale.getDefault()

    // Fenêtre [from..today]. Pour ALL_TIME, on prend tout.
    val from: LocalDate = when (period) {
        // YEAR starts on January 1. LAST_12_MONTHS starts on the same day-of-month twelve months
        // back. LocalDate.MIN makes the filter below accept any parseable date.
        StatsPeriod.YEAR -> today.withDayOfYear(1)
        StatsPeriod.LAST_12_MONTHS -> today.minusMonths(12)
        StatsPeriod.ALL_TIME -> LocalDate.MIN
    }

    // Both ends of the window are inclusive. Hikes with unreadable dates and future-dated hikes
    // are dropped from every per-period figure.
    val active = hikes.filter {
        val d = parseDate(it.date) ?: return@filter false
        d >= from && d <= today
    }

    // ── Trends vs période précédente (pour YEAR / 12M uniquement) ──────────
    //  - YEAR        : YTD vs même période l'an N-1
    //  - 12M         : [today-12m .. today] vs [today-24m .. today-12m]
    //  - ALL_TIME    : pas de tendance (null)
    val previousFromTo: Pair<LocalDate, LocalDate>? = when (period) {
        // The previous year-to-date runs from January 1 last year to the same day last year.
        // minusYears turns February 29 into February 28.
        StatsPeriod.YEAR -> {
            val thisYearStart = today.withDayOfYear(1)
            Pair(thisYearStart.minusYears(1), today.minusYears(1))
        }
        StatsPeriod.LAST_12_MONTHS -> {
            // The previous 12-month window covers the twelve months just before the current one.
            val twoYearsAgo = today.minusMonths(24)
            val yearAgo = today.minusMonths(12)
            Pair(twoYearsAgo, yearAgo)
        }
        StatsPeriod.ALL_TIME -> null
    }
    // The previous window's end is exclusive. For 12M its end day is the current window's first
    // day, so no hike counts in both windows. For YEAR, the same calendar day last year is not
    // counted, while today is.
    val previousWindow = previousFromTo?.let { (previousFrom, previousTo) ->
        hikes.filter { hike ->
            val hikeDate = parseDate(hike.date) ?: return@filter false
            // previousTo est exclusif afin d'éviter les doublons sur la limite.
            hikeDate >= previousFrom && hikeDate < previousTo
        }
    } ?: emptyList()

    // Toute trend est nullable.
    val canTrend = period != StatsPeriod.ALL_TIME
    // ALL_TIME keeps the plain sums and sets all four trends to null.
    val totals = if (!canTrend) {
        StatsTotals(
            distanceM = active.sumOf { it.distance },
            elevationGainM = active.sumOf { it.elevationGain },
            durationS = active.sumOf { it.estimatedDuration },
            outings = active.size,
            distanceTrendPct = null,
            elevationTrendPct = null,
            durationTrendPct = null,
            outingsTrendPct = null,
        )
    } else {
        // These are sums over the previous window. They are zero when that window is empty, which
        // makes every trend null.
        val prevDistance = previousWindow.sumOf { it.distance }
        val prevElevation = previousWindow.sumOf { it.elevationGain }
        val prevDuration = previousWindow.sumOf { it.estimatedDuration }
        val prevOutings = previousWindow.size
        // Each trend compares the current sums with the previous sums through computeTrend. For
        // example, 12 outings now against 8 before gives 50.0.
        StatsTotals(
            distanceM = active.sumOf { it.distance },
            elevationGainM = active.sumOf { it.elevationGain },
            durationS = active.sumOf { it.estimatedDuration },
            outings = active.size,
            distanceTrendPct = computeTrend(active.sumOf { it.distance }, prevDistance),
            elevationTrendPct = computeTrend(active.sumOf { it.elevationGain }, prevElevation),
            durationTrendPct = computeTrend(active.sumOf { it.estimatedDuration }, prevDuration),
            outingsTrendPct = computeTrend(active.size.toDouble(), prevOutings.toDouble()),
        )
    }

    // ── Focus par activité ────────────────────────────────────────────────
    val sports = if (active.isEmpty()) emptyList() else {
        // Units per map: totalsByAct holds seconds, elevByAct metres, distByAct kilometres and
        // durByAct hours. The converted maps feed the slice value, whose unit follows the primary
        // metric.
        val totalsByAct = HashMap<Int, Double>()
        val countByAct = HashMap<Int, Int>()
        val elevByAct = HashMap<Int, Double>()
        val distByAct = HashMap<Int, Double>()
        val durByAct = HashMap<Int, Double>()
        for (h in active) {
            // Hikes without an activity id are skipped here, so the shares add up to 1 over
            // attributed hikes only.
            val actId = h.activityId ?: continue
            totalsByAct[actId] = (totalsByAct[actId] ?: 0.0) + h.estimatedDuration
            countByAct[actId] = (countByAct[actId] ?: 0) + 1
            elevByAct[actId] = (elevByAct[actId] ?: 0.0) + h.elevationGain
            distByAct[actId] = (distByAct[actId] ?: 0.0) + h.distance / 1000.0
            durByAct[actId] = (durByAct[actId] ?: 0.0) + h.estimatedDuration / 3600.0
        }
        // Share example: activity A with 3600 s and B with 1800 s give a total of 5400, so A gets
        // 0.667 and B gets 0.333.
        val totalDuration = totalsByAct.values.sum()
        val totalOutings = countByAct.values.sum()
        // One slice is made per activity id seen. An id missing from the catalogue gives a null
        // activity, an empty name and, through primaryMetric(null, null), ELEVATION.
        countByAct.keys.map { actId ->
            val activity = activities.firstOrNull { it.id == actId }
            val primary = primaryMetric(activity?.slug, activity?.family_slug)
            val value = when (primary) {
                PrimaryMetric.ELEVATION -> elevByAct[actId] ?: 0.0
                PrimaryMetric.DISTANCE -> distByAct[actId] ?: 0.0
                PrimaryMetric.DURATION -> durByAct[actId] ?: 0.0
            }
            // The share is based on duration. It falls back to outing counts only when every
            // duration is zero, e.g. 2 and 1 outings give 0.667 and 0.333.
            val ratio = when {
                totalDuration > 0 -> (totalsByAct[actId] ?: 0.0) / totalDuration
                totalOutings > 0 -> (countByAct[actId] ?: 0).toDouble() / totalOutings
                else -> 0.0
            }
            // totalDistanceMeters turns the km sum back into metres by multiplying by 1000.
            SportSlice(
                id = actId,
                name = activity?.name?.takeIf { it.isNotBlank() } ?: "",
                activity = activity,
                metric = primary,
                value = value,
                share = ratio,
                outings = countByAct[actId] ?: 0,
                totalDistanceMeters = (distByAct[actId] ?: 0.0) * 1000.0,
                totalTimeSeconds = totalsByAct[actId] ?: 0.0,
            )
        }.sortedByDescending { it.share }
    }

    // ── Monthly points (dense — toujours 12 mois de l'année ou 12 derniers mois) ──
    val months: List<YearMonth> = when (period) {
        // YEAR always lists January to December of this year, so months still ahead show 0. The
        // other periods list the current month and the eleven before it, oldest first, so index 0
        // is the oldest month.
        StatsPeriod.YEAR -> (1..12).map { YearMonth.of(today.year, it) }
        StatsPeriod.LAST_12_MONTHS -> (11 downTo 0).map { YearMonth.from(today).minusMonths(it.toLong()) }
        StatsPeriod.ALL_TIME -> (11 downTo 0).map { YearMonth.from(today).minusMonths(it.toLong()) }
    }
    val elevByMonth = HashMap<YearMonth, Double>()
    val distByMonth = HashMap<YearMonth, Double>()
    // Monthly sums read every hike, not the filtered list, and are keyed by YearMonth. Only the
    // months listed above are read back.
    for (h in hikes) {
        val d = parseDate(h.date) ?: continue
        val ym = YearMonth.from(d)
        elevByMonth[ym] = (elevByMonth[ym] ?: 0.0) + h.elevationGain
        distByMonth[ym] = (distByMonth[ym] ?: 0.0) + h.distance / 1000.0
    }
    // Labels use the default locale's standalone month names, short and full.
    val monthly = months.mapIndexed { i, m ->
        MonthlyPoint(
            elevation = elevByMonth[m] ?: 0.0,
            distanceKm = distByMonth[m] ?: 0.0,
            index = i,
            monthLabel = m.month.getDisplayName(TextStyle.SHORT_STANDALONE, locale),
            monthLabelLong = m.month.getDisplayName(TextStyle.FULL_STANDALONE, locale),
        )
    }

    // ── Records ────────────────────────────────────────────────────────────
    val maxDistance = active.maxByOrNull { it.distance }
    // maxByOrNull returns the first maximum, or null when the list is empty. In that case the
    // record below becomes 0 with a null date.
    val biggestElev = active.maxByOrNull { it.elevationGain }

    // Plus grosse semaine (lundi-dimanche sur la fenêtre active)
    var biggestWeekKm = 0.0
    var biggestWeekStart: LocalDate? = null
    // d.with(MONDAY) moves a date to the Monday of its ISO week, so a Sunday goes back six days.
    // This groups hikes by Monday-to-Sunday week.
    val weekDistance = HashMap<LocalDate, Double>()
    for (h in active) {
        val d = parseDate(h.date) ?: continue
        val monday = d.with(DayOfWeek.MONDAY)
        weekDistance[monday] = (weekDistance[monday] ?: 0.0) + h.distance / 1000.0
    }
    // With no active hikes the map is empty, and biggestWeekKm stays 0 with a null start.
    weekDistance.maxByOrNull { it.value }?.let {
        biggestWeekKm = it.value
        biggestWeekStart = it.key
    }

    // The longest distance is converted from metres to kilometres. totalOutings counts only hikes
    // inside the window.
    val records = StatsRecords(
        longestDistanceKm = (maxDistance?.distance ?: 0.0) / 1000.0,
        longestDistanceDate = parseDate(maxDistance?.date),
        biggestElevationM = biggestElev?.elevationGain ?: 0.0,
        biggestElevationDate = parseDate(biggestElev?.date),
        biggestWeekKm = biggestWeekKm,
        biggestWeekStart = biggestWeekStart,
        totalOutings = active.size,
    )

    // ── Heatmap semaine : 26 dernières semaines, quel que soit la période ─
    val weeklyCount = HashMap<LocalDate, Int>()
    // The heatmap counts every hike, whatever the period, keyed by week Monday.
    for (h in hikes) {
        val d = parseDate(h.date) ?: continue
        val m = d.with(DayOfWeek.MONDAY)
        weeklyCount[m] = (weeklyCount[m] ?: 0) + 1
    }
    val startWeek = today.with(DayOfWeek.MONDAY)
    // Cell 0 is the Monday 25 weeks before this week and cell 25 is the current week, so cells run
    // oldest to newest.
    val weeks = (0 until 26).map { i ->
        val m = startWeek.minusWeeks((25 - i).toLong())
        WeekCell(i, weeklyCount[m] ?: 0, m)
    }

    // ── Récurrence : semaines actives consécutives en remontant depuis la semaine courante ─
    val allWeekStarts = HashSet<LocalDate>()
    // Recurrence looks at all hikes, not just the period window.
    for (h in hikes) {
        val d = parseDate(h.date) ?: continue
        allWeekStarts += d.with(DayOfWeek.MONDAY)
    }
    var weeksCount = 0
    var cursor: LocalDate = today.with(DayOfWeek.MONDAY)
    // Steps back one week at a time from this week's Monday and stops at the first week with no
    // hike. The count is 0 when the current week is empty, and 3 when this week and the two before
    // it have hikes but the fourth does not.
    while (allWeekStarts.contains(cursor)) {
        weeksCount += 1
        cursor = cursor.minusWeeks(1)
    }

    // The local route has no extras, so extras is null.
    return StatsSummary(
        totals = totals,
        sports = sports,
        monthly = monthly,
        records = records,
        weekCells = weeks,
        recurrenceWeeks = weeksCount,
        extras = null,
    )
}

// ─── Backend payload → StatsSummary ───────────────────────────────────────────

/**
 * Convertit le payload backend en `StatsSummary`.
 *
 * `activities` : catalogue des activités.
 */
fun fromPayload(payload: ActivityStatsDto, activities: List<Activity>): StatsSummary {
    // Month names below use the default locale.
    val locale = Locale.getDefault()

    // ── Totals + trends ──────────────────────────────────────────────────
    val tp = payload.totals
    // A missing trends map, or a missing key in it, gives a null trend, shown as no comparison.
    val trends = payload.trends ?: emptyMap()
    val totals = StatsTotals(
        distanceM = tp.distanceM,
        elevationGainM = tp.elevationGainM,
        durationS = tp.durationS,
        outings = tp.outings,
        distanceTrendPct = trends["distance_m"],
        elevationTrendPct = trends["elevation_gain_m"],
        durationTrendPct = trends["duration_s"],
        outingsTrendPct = trends["outings"],
    )

    // ── Sports ───────────────────────────────────────────────────────────
    // Ratio basé sur la durée. Fallback sur outings si la durée
    // totale tombe à zéro.
    val totalDur = payload.sports.sumOf { it.durationS }
    val totalOutings = payload.sports.sumOf { it.outings }
    // The slice logic matches summarize, but the payload holds metres and seconds, so value is
    // converted to km or hours here.
    val sports = payload.sports.map { entry ->
        val activity = activities.firstOrNull { it.id == entry.activityId }
        val primary = primaryMetric(activity?.slug, activity?.family_slug)
        val value = when (primary) {
            PrimaryMetric.ELEVATION -> entry.elevationGainM
            PrimaryMetric.DISTANCE -> entry.distanceM / 1000.0
            PrimaryMetric.DURATION -> entry.durationS / 3600.0
        }
        // Shares are based on duration, with outings as the fallback when total duration is zero.
        // For example, 7200 s and 3600 s give 0.667 and 0.333.
        val ratio = when {
            totalDur > 0 -> entry.durationS / totalDur
            totalOutings > 0 -> entry.outings.toDouble() / totalOutings
            else -> 0.0
        }
        SportSlice(
            id = entry.activityId,
            name = activity?.name?.takeIf { it.isNotBlank() } ?: "",
            activity = activity,
            metric = primary,
            value = value,
            share = ratio,
            outings = entry.outings,
            totalDistanceMeters = entry.distanceM,
            totalTimeSeconds = entry.durationS,
        )
    }.sortedByDescending { it.share }

    // ── Monthly points ───────────────────────────────────────────────────
    val monthly = payload.monthly.mapIndexed { i, mp ->
        val month = runCatching { Month.of(mp.month) }.getOrNull()
        // Month.of throws for numbers outside 1..12. runCatching turns that into null, and the
        // label then falls back to the raw month number.
        MonthlyPoint(
            elevation = mp.elevationGainM,
            distanceKm = mp.distanceM / 1000.0,
            index = i,
            monthLabel = month?.getDisplayName(TextStyle.SHORT_STANDALONE, locale)
                ?: mp.month.toString(),
            monthLabelLong = month?.getDisplayName(TextStyle.FULL_STANDALONE, locale)
                ?: mp.month.toString(),
        )
    }

    // ── Records ──────────────────────────────────────────────────────────
    val records = payload.records
    // Each record may be null. Its value and date then become 0 and null.
    val longestDist = records.longestDistance
    val biggestElev = records.biggestElevationGain
    val biggestWeek = records.biggestWeek
    // biggestWeekKm comes from the by-distance week and is converted from metres to kilometres.
    val statsRecords = StatsRecords(
        longestDistanceKm = (longestDist?.value ?: 0.0) / 1000.0,
        longestDistanceDate = parseDate(longestDist?.activity?.date),
        biggestElevationM = biggestElev?.value ?: 0.0,
        biggestElevationDate = parseDate(biggestElev?.activity?.date),
        biggestWeekKm = (biggestWeek?.byDistance?.distanceM ?: 0.0) / 1000.0,
        biggestWeekStart = parseDate(biggestWeek?.byDistance?.weekStart),
        totalOutings = tp.outings,
    )

    // ── Heatmap weeks ────────────────────────────────────────────────────
    val weekCells = payload.weeks.mapIndexed { i, w ->
        WeekCell(i, w.outings, parseDate(w.weekStart) ?: LocalDate.now())
    }

    // ── Récurrence (semaines actives consécutives récentes) ──────────────
    var recurrence = 0
    // Walks the weeks from the last entry backward, counting until the first week with zero
    // outings, so the last entry acts as the current week. The heatmap cells above keep payload
    // order, and any unreadable weekStart is replaced by today's date.
    for (w in payload.weeks.reversed()) {
        if (w.outings <= 0) break
        recurrence++
    }

    // ── Extras ───────────────────────────────────────────────────────────
    val records2 = payload.records
    // recordsToHolder returns null for an absent record. filterNotNull keeps the rest in the fixed
    // order distance, elevation, duration, altitude, speed.
    val recordsList = listOf(
        recordsToHolder(RecordKind.DISTANCE, records2.longestDistance),
        recordsToHolder(RecordKind.ELEVATION, records2.biggestElevationGain),
        recordsToHolder(RecordKind.DURATION, records2.longestDuration),
        recordsToHolder(RecordKind.ALTITUDE, records2.highestAltitude),
        recordsToHolder(RecordKind.SPEED, records2.fastestSpeed),
    ).filterNotNull()

    // Session types map one to one, keeping payload order.
    val sessionTypes = payload.sessionTypes.map {
        SessionTypeSlice(
            slug = it.sessionType,
            outings = it.outings,
            distanceMeters = it.distanceM,
            timeSeconds = it.durationS,
        )
    }

    // Retired gear and gear with zero outings are dropped, so retired is false for every GearUsage
    // kept.
    val gear = payload.gear.filter { !it.retired && it.outings > 0 }.map { g ->
        GearUsage(
            id = g.gearId,
            name = g.name,
            type = g.type,
            retired = g.retired,
            outings = g.outings,
            distanceMeters = g.distanceM,
            totalDistanceKm = g.totalDistanceKm,
            wearThresholdKm = g.wearThresholdKm,
            wearPct = g.wearPct,
        )
    }

    // Pairs the zone list with the count in hz.activities. Null zones give an empty list. When
    // hrZones itself is absent, the extras get an empty list and 0.
    val hrZones = payload.hrZones?.let { hz ->
        (hz.zones ?: emptyList()).map { z ->
            HRZoneSlice(z.zone, z.seconds, z.pct)
        } to hz.activities
    }

    val territories = payload.territories
    // Keeps the first five department names in payload order. No sorting happens here.
    val topDepts = territories.departments.take(5).map { it.name }

    // Days whose date cannot be parsed are dropped.
    val trainingDays = payload.days.mapNotNull { d ->
        parseDate(d.date)?.let { TrainingDay(it, d.outings, d.durationS) }
    }

    val bbox = payload.bbox?.let {
        StatsBBox(it.minLat, it.maxLat, it.minLng, it.maxLng)
    }

    // Payload period bounds go through parseDate, so an unreadable bound becomes null.
    val extras = StatsExtras(
        elevationLossMeters = tp.elevationLossM,
        maxAltitudeMeters = tp.maxAltitudeM,
        ascentRateMh = tp.vamMh,
        avgSpeedMps = tp.avgSpeedMps,
        maxSpeedMps = tp.maxSpeedMps,
        calories = tp.calories,
        avgHeartRate = tp.avgHeartRate,
        maxHeartRate = tp.maxHeartRate,
        sessionTypes = sessionTypes,
        gear = gear,
        hrZones = hrZones?.first ?: emptyList(),
        hrZoneActivities = hrZones?.second ?: 0,
        countriesCount = territories.countriesCount,
        departmentsCount = territories.departmentsCount,
        topDepartments = topDepts,
        recordHolders = recordsList,
        days = trainingDays,
        bbox = bbox,
        periodStart = parseDate(payload.period.from),
        periodEnd = parseDate(payload.period.to),
    )

    // Unlike summarize, this route fills extras.
    return StatsSummary(
        totals = totals,
        sports = sports,
        monthly = monthly,
        records = statsRecords,
        weekCells = weekCells,
        recurrenceWeeks = recurrence,
        extras = extras,
    )
}

/**
 * Détermine la dimension primaire d'une activité pour le focus card.
 *  - famille eau / air / autres → DURATION
 *  - cyclisme / VTT / gravel / handbike / course / marche → DISTANCE
 *  - le reste → ELEVATION (par défaut)
 */
fun primaryMetric(slug: String?, familySlug: String?): PrimaryMetric {
    // Both slugs are lowercased, so case does not matter. The family is checked first, so a
    // water-family activity whose slug is cycling still gets DURATION.
    val family = (familySlug ?: "").lowercase()
    if (family in setOf("water", "air", "other")) return PrimaryMetric.DURATION
    val s = (slug ?: "").lowercase()
    // Example: slug "Gravel-Biking" with family "land" becomes "gravel-biking" and returns
    // DISTANCE.
    if (s in setOf("cycling", "mountain-biking", "gravel-biking", "handcycling")) {
        return PrimaryMetric.DISTANCE
    }
    if (s in setOf("running", "walk", "nordic-walking")) return PrimaryMetric.DISTANCE
    // Null or unlisted slugs fall through to ELEVATION.
    return PrimaryMetric.ELEVATION
}

private fun recordsToHolder(kind: RecordKind, r: ActivityStatsRecordDto?): RecordHolder? {
    // A null record returns null, which fromPayload filters out of the holder list.
    if (r == null) return null
    return RecordHolder(
        kind = kind,
        value = r.value,
        activityId = r.activity?.id,
        activityName = r.activity?.name,
        date = parseDate(r.activity?.date),
    )
}

/** Parse une date (YYYY-MM-DD ou ISO datetime). Retourne null si invalide. */
fun parseDate(s: String?): LocalDate? {
    // Null, empty or whitespace-only input returns null without trying to parse.
    if (s.isNullOrBlank()) return null
    return try {
        // take(10) keeps the date part of an ISO datetime such as YYYY-MM-DDThh:mm:ss. A shorter
        // or malformed string throws, and the catch returns null.
        LocalDate.parse(s.take(10), DateTimeFormatter.ISO_LOCAL_DATE)
    } catch (e: Exception) { null }
}

/**
 * Metric shown after a tap on the season card's metric switch: ELEVATION → DURATION,
 * DISTANCE → ELEVATION, DURATION → DISTANCE (the same cycle as the NLU stats card).
 */
fun nextMetric(metric: PrimaryMetric): PrimaryMetric = when (metric) {
    // The three cases form one cycle, so three taps bring back the starting metric.
    PrimaryMetric.ELEVATION -> PrimaryMetric.DURATION
    PrimaryMetric.DISTANCE -> PrimaryMetric.ELEVATION
    PrimaryMetric.DURATION -> PrimaryMetric.DISTANCE
}
}
