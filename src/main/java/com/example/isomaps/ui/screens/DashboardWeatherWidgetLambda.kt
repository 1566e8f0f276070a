/*
 * Wraps WeatherWidgetCard as a no-argument composable function, storing its wetness series,
 * current hour, three click handlers, three visibility flags and tint.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

class DashboardWeatherWidgetLambda(
    val cumulativeWetness: List<Double>,
    val currentHour: Int,
    val onClickWater: () -> Unit,
    val onClickDot: () -> Unit,
    val onClickLeaf: () -> Unit,
    val showWater: Boolean,
    val showDots: Boolean,
    val showLeafScore: Boolean,
    val tint: Long,
    changed: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Fields are passed in declaration order; the changed constructor parameter is not stored.
        WeatherWidgetCard(this.cumulativeWetness, this.currentHour, this.onClickWater, this.onClickDot, this.onClickLeaf, this.showWater, this.showDots, this.showLeafScore, this.tint)
    }
}
