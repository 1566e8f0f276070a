package com.example.isomaps.components

import com.example.isomaps.model.Activity
import com.example.isomaps.model.GoalGroup
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.HikeSlim
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

// Laufende Summen in metrischen Einheiten (m, s) für den aktuellen und den
// vorherigen Monat.
class ComputeGoalsHeroDataAcc {
    var distM = 0.0
    var durS = 0.0
    var elevM = 0.0
    var prevDistM = 0.0
    var prevDurS = 0.0
    var prevElevM = 0.0
}

/**
 * Rechnet die Summen aus [acc] für [metric] in die Anzeigegröße um
 * (km, m bzw. h); [previous] wählt den Vormonat, [acc] null ergibt 0.
 */
private fun computeGoalsHeroDataMetricValue(
    acc: ComputeGoalsHeroDataAcc?,
    metric: GoalsHeroMetric,
    previous: Boolean
): Double = when (metric) {
    // Metres become km and seconds become hours, while elevation stays in metres. For example,
    // 5400 s gives 1.5 h. A null accumulator yields 0.0.
    GoalsHeroMetric.DISTANCE -> (if (previous) acc?.prevDistM else acc?.distM)?.div(1000.0) ?: 0.0
    GoalsHeroMetric.ELEVATION -> (if (previous) acc?.prevElevM else acc?.elevM) ?: 0.0
    GoalsHeroMetric.DURATION -> (if (previous) acc?.prevDurS else acc?.durS)?.div(3600.0) ?: 0.0
}

/**
 * Daten der Heldenkarte aus den Monatszielen je Sportart: die erste Sportart mit einem Monatsziel
 * ist die Hauptsportart (Distanz, sonst Höhe, sonst Dauer), jede Sportart mit Monatsziel bekommt
 * einen Ring. Die Summen kommen aus [hikes] des laufenden Monats (1. bis heute) und des ganzen
 * Vormonats. Ohne Monatsziel null: die Karte bleibt leer.
 */
fun computeGoalsHeroData(
    goalGroups: List<GoalGroup>?,
    hikes: List<HikeSlim>,
    activities: List<Activity>
): GoalsHeroData? {
    // Monthly goals only, in the goals' own order; the duration goal is stored in minutes.
    val monthly = goalGroups.orEmpty().mapNotNull { g ->
        val id = g.activityId ?: return@mapNotNull null
        val goal = g.goals["monthly_distance"]?.takeIf { it > 0f }?.let { GoalsHeroMetric.DISTANCE to it.toDouble() }
            ?: g.goals["monthly_elevation"]?.takeIf { it > 0f }?.let { GoalsHeroMetric.ELEVATION to it.toDouble() }
            ?: g.goals["monthly_duration"]?.takeIf { it > 0f }?.let { GoalsHeroMetric.DURATION to it / 60.0 }
            ?: return@mapNotNull null
        Triple(g, id, goal)
    }
    if (monthly.isEmpty()) return null
    val today = LocalDate.now()
    val monthStart = today.withDayOfMonth(1)
    val prevStart = monthStart.minusMonths(1)
    val accs = HashMap<Int, ComputeGoalsHeroDataAcc>()
    for (h in hikes) {
        val id = h.activityId ?: continue
        val date = DashboardViewModel.parseDate(h.date) ?: continue
        val acc = accs.getOrPut(id) { ComputeGoalsHeroDataAcc() }
        if (!date.isBefore(monthStart) && !date.isAfter(today)) {
            acc.distM += h.distance; acc.elevM += h.elevationGain; acc.durS += h.estimatedDuration
        } else if (!date.isBefore(prevStart) && date.isBefore(monthStart)) {
            acc.prevDistM += h.distance; acc.prevElevM += h.elevationGain; acc.prevDurS += h.estimatedDuration
        }
    }
    val (main, mainId, mainGoal) = monthly.first()
    val rings = ArrayList<GoalsHeroRing>()
    for ((_, id, goal) in monthly) {
        val value = computeGoalsHeroDataMetricValue(accs[id], goal.first, false)
        rings.add(GoalsHeroRing(id, activities.firstOrNull { it.id == id }?.icon_unicode, (value / goal.second).toFloat(), id == mainId))
    }
    val locale = Locale.getDefault()
    // No activity last month: no comparison with it.
    val prev = computeGoalsHeroDataMetricValue(accs[mainId], mainGoal.first, true).takeIf { it > 0.0 }
    return GoalsHeroData(
        sportName = activities.firstOrNull { it.id == mainId }?.name ?: main.activityName ?: "",
        metric = mainGoal.first,
        currentValue = computeGoalsHeroDataMetricValue(accs[mainId], mainGoal.first, false),
        goalValue = mainGoal.second,
        prevMonthValue = prev,
        prevMonthName = prev?.let { prevStart.month.getDisplayName(TextStyle.FULL, locale).replaceFirstChar { it.uppercase(Locale.ROOT) } },
        rings = rings
    )
}
