/*
 * Callback that loads weather modules for the coordinates held in the shared states, with classId
 * choosing which modules. Coordinates are read when invoke runs, not at construction, so later
 * location changes are picked up. Loads started through viewModelScope are not awaited, so invoke
 * returns before they finish.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.WeatherViewModel
import kotlinx.coroutines.launch

internal class MeteoScreenFetchAction(
    private val viewModel: WeatherViewModel,
    private val currentLat: MutableState<Double>,
    private val currentLon: MutableState<Double>,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // Id 0 fetches air data on every call, with no cache check.
                val lat = currentLat.value
                val lon = currentLon.value
                viewModel.fetchAirData(lat, lon)
            }

            1 -> {
                val lat = currentLat.value
                val lon = currentLon.value
                val loadedModules = viewModel.loadedModules
                // Air data is checked only for presence in loadedModules, with no age limit.
                if (!loadedModules.contains("air")) {
                    viewModel.fetchAirData(lat, lon)
                }
                // Snow data is refetched once the 24 h module cache has expired.
                if (!loadedModules.contains("snow") ||
                    System.currentTimeMillis() - viewModel.snowFetchTime >= viewModel.MODULE_CACHE_TTL_24H
                ) {
                    // For example, with a snowFetchTime 25 h old and a 24 h TTL, the difference
                    // exceeds the TTL and a reload starts even though snow is already loaded.
                    viewModel.viewModelScope.launch {
                        viewModel.loadSnowData(lat, lon)
                    }
                }
            }

            else -> {
                // Every classId other than 0 and 1 lands here.
                val lat = currentLat.value
                val lon = currentLon.value
                // Air quality is refetched once the 24 h module cache has expired.
                if (!viewModel.loadedModules.contains("airquality") ||
                    System.currentTimeMillis() - viewModel.aqFetchTime >= viewModel.MODULE_CACHE_TTL_24H
                ) {
                    viewModel.viewModelScope.launch {
                        viewModel.loadAirQualityData(lat, lon)
                    }
                }
            }
        }
    }
}
