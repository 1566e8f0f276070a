/*
 * Captures profile points, snow line, total distance, surface flag and scrub point, then draws
 * SnowElevationChart with them in that order.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

private class SnowElevationChartCall(
    private val pts: List<ProfPoint>,
    private val snowLine: List<Pair<Float, Double>>,
    private val totalKm: Double,
    private val showSurface: Boolean,
    private val coordInfo: ProfPoint?,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = SnowElevationChart(pts, snowLine, totalKm, showSurface, coordInfo)
}
