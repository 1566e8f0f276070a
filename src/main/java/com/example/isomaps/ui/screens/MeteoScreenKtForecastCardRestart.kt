/*
 * Restart lambda that calls ExpandableForecastCard again with the eighteen captured arguments, so
 * the card can be recomposed by itself.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.model.ForecastDay
import com.example.isomaps.model.WeatherForecastMB

// Recomposes ExpandableForecastCard with the captured arguments.
class MeteoScreenKtForecastCardRestart(
    val index: Int,
    val expanded: Boolean,
    val day: ForecastDay,
    val forecast: WeatherForecastMB,
    val modifier: Modifier,
    val todayStartRadar: Double,
    val todayEndEarth: Double,
    val selectedOffsets: Int?,
    val onTimeSelected: Boolean,
    val dawn: Boolean,
    val onToggle: () -> Unit,
    val onAction: () -> Unit,
    val fogEnabled: () -> Unit,
    val onTimelineClick: Boolean,
    val onTimelineLongClick: Boolean,
    val dismissToday: Boolean,
    val dismissAllRadar: Boolean,
    val coastTiles: () -> Unit,
    val `$changed`: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are passed by position in constructor order, so this list must match
        // ExpandableForecastCard's parameters one by one; reordering either side would silently
        // swap values of the same type, such as the Booleans or the Doubles.
        ExpandableForecastCard(index, expanded, day, forecast, modifier, todayStartRadar, todayEndEarth, selectedOffsets, onTimeSelected, dawn, onToggle, onAction, fogEnabled, onTimelineClick, onTimelineLongClick, dismissToday, dismissAllRadar, coastTiles)
    }
}
