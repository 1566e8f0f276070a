package com.example.isomaps.components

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
