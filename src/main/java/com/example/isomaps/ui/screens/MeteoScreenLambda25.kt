/*
 * Holds a forecast, a day index, a modifier and two display flags, and when invoked as a
 * composable it renders GeneralSection with them. The changed value is stored but not passed on.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.model.WeatherForecastMB

private class MeteoScreenLambda25(
    private val mb: WeatherForecastMB,
    private val index: Int,
    private val modifier: Modifier,
    private val windy: Boolean,
    private val firstHour: Boolean,
    private val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
                    GeneralSection(
                        mb,
                        index,
                        modifier,
                        windy,
                        firstHour,
                    )
    }
}
