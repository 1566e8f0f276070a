/*
 * Renders HourlyChart for the forecast at index. Every classId branch makes the same call with
 * identical arguments, so the chart depends only on mb, index, milesPerHour, modifier and
 * twoCharts. The changed and defaults values are stored but not passed to the chart.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.model.WeatherForecastMB

private class MeteoScreenLambda4(
    private val mb: WeatherForecastMB,
    private val index: Int,
    private val milesPerHour: Boolean,
    private val modifier: Modifier,
    private val twoCharts: Boolean,
    private val changed: Int,
    private val defaults: Int,
    private val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> HourlyChart(mb, index, milesPerHour, modifier, twoCharts)
            1 -> HourlyChart(mb, index, milesPerHour, modifier, twoCharts)
            2 -> HourlyChart(mb, index, milesPerHour, modifier, twoCharts)
            else -> HourlyChart(mb, index, milesPerHour, modifier, twoCharts)
        }
    }
}
