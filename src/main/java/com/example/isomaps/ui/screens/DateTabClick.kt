package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.manager.WeatherLayerManager
import java.time.LocalDate

/**
 * The click of a day tab of the forecast date row (DateTabContent, kind 0): selects [date] and
 * redraws the map's weather markers for that day.
 */
internal fun dateTabClick(selectedDate: MutableState<LocalDate?>, date: LocalDate, weatherManager: WeatherLayerManager, kind: Int): () -> Unit = {
    selectedDate.value = date
    weatherManager.selectedDate = date
    // The layer is filled once per view; a new day needs it filled again.
    weatherManager.alreadyInitialized = false
    weatherManager.loadWeatherData()
}
