package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.example.isomaps.model.WeatherForecastMB

private class MeteoScreenLambda3(
    private val mb: WeatherForecastMB?,
    private val index: Int,
    private val lat: Double,
    private val lon: Double,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Re-runs OceanSection with the captured arguments; mb may be null and is passed on as is.
     */
    override fun invoke(composer: Composer, force: Int) {
                        OceanSection(
                            mb = mb,
                            index = index,
                            lat = lat,
                            lon = lon,
                            composer,
                            updateChangedFlags(changed or 1),
                        )
    }
}
