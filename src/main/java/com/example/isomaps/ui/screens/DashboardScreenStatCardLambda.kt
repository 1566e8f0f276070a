/*
 * Captures a title, subtitle, display value, chart labels and values, a chart mode and an accent
 * colour. It renders a StatCard from them each time it is invoked as a composable.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class DashboardScreenStatCardLambda(
    private val title: String,
    private val subtitle: String,
    private val value: String,
    private val labels: List<String>,
    private val values: List<Float>,
    private val mode: ChartMode,
    private val accent: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StatCard(title, subtitle, value, labels, values, mode, accent) 
    }
}
