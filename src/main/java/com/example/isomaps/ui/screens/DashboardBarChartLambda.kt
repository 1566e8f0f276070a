/*
 * Wraps a chart composable as a (Composer, Int) function: it holds the values, colour and changed
 * flags, and when invoked it redraws either the horizontal activity chart or the mini bar chart
 * with them.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

// classId 0 and 1 draw the horizontal activity chart, any other the mini bar chart.
class DashboardBarChartLambda(
    val values: List<Int>,
    val color: Long,
    val changed: Int,
    val classId: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedFlags: Int) {
        when (this.classId) {
            // The flags come from the captured changed value with its lowest bit set, not from the
            // changedFlags argument passed to invoke.
            0 -> DashboardScreenKt.HorizontalActivityBarChart_RPmYEkk(this.values, this.color, composer, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
            1 -> DashboardScreenKt.HorizontalActivityBarChart_RPmYEkk(this.values, this.color, composer, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
            2 -> DashboardScreenKt.MiniBarChart_RPmYEkk(this.values, this.color, composer, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
            else -> DashboardScreenKt.MiniBarChart_RPmYEkk(this.values, this.color, composer, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
        }
    }
}
