/*
 * Renders OceanSection for the forecast at index and the given coordinates. When mb is null, the
 * elvis return leaves invoke early and nothing is emitted.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.WeatherForecastMB

private class MeteoScreenLambda3(
    private val mb: WeatherForecastMB?,
    private val index: Int,
    private val lat: Double,
    private val lon: Double,
    private val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
                        OceanSection(
                            mb ?: return,
                            index,
                            lat,
                            lon,
                        )
    }
}
