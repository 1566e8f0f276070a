package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

/**
 * Calls ComparisonCard again with captured values; delta and percent are passed in, not computed
 * from current and previous.
 */
private class DashboardScreenComparisonCardLambda(
    private val label: String,
    private val subtitle: String,
    private val current: Double,
    private val previous: Double,
    private val delta: Double,
    private val percent: Double,
    private val count: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p2: Int) {
        ComparisonCard(label, subtitle, current, previous, delta, percent, count, composer, AnchoredGroupPath.updateChangedFlags(1)) 
    }
}
