package com.example.isomaps.viewmodel

import com.example.isomaps.model.TrackingPoint
import com.example.isomaps.util.AppLog

class TrackingViewModelProcessLocation4(private val vm: TrackingViewModel) {

    // Recalculates the active route from the new position
    suspend fun reroute(tp: TrackingPoint) {
        vm.routeNavManager.reroute(tp.lat, tp.lng)
    }

    // Fetches the current temperature at the new position; failures are only logged
    suspend fun fetchTemperature(tp: TrackingPoint) {
        // A failed weather request must not break location processing, so any exception is only
        // logged and lastTemperatureC keeps its previous value.
        try {
            val forecast = vm.weatherService.weatherApi.getForecast(tp.lat, tp.lng, "core")
            forecast.dataCurrent?.temperature?.let { vm.lastTemperatureC = it.toDouble() }
        } catch (e: Exception) {
            AppLog.w("Tracking", "temperature fetch failed: ${e.message}")
        }
    }
}
