package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.isomaps.model.RouteAttributesResponse
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.RouteProfileService

import java.time.Instant

import kotlinx.coroutines.delay

/**
 * Fetch the extras for an imported GPX: the route forecast, the water-points-along count,
 * and the route attributes. If the forecast comes back empty, it is retried once after a
 * short pause. Water count and route attributes are only fetched while not yet loaded.
 */
internal suspend fun refreshGpxExtras(
    canForecast: Boolean,
    api: ApiService,
    payload: GpxImportPayload,
    loading: MutableState<Boolean>,
    departure: State<Long>,
    avgSpeed: State<Double>,
    activity: State<String>,
    forecast: MutableState<RouteProfileService.Forecast?>,
    didAutoRetry: MutableState<Boolean>,
    waterCount: MutableState<Int?>,
    routeAttrs: MutableState<RouteAttributesResponse?>,
) {
    if (!canForecast) return
    loading.value = true
    delay(600)   // short pause before the first request
    forecast.value = RouteProfileService.fetchForecast(
        api.routeForecastApi, payload.coords, Instant.ofEpochMilli(departure.value), avgSpeed.value, activity.value,
    )
    // The flag is caller state and is never reset here, so an empty forecast is retried at most
    // once across calls.
    if (forecast.value == null && !didAutoRetry.value) {
        didAutoRetry.value = true
        delay(3_000)   // wait before the single retry
        // Departure, speed and activity are read again, so values changed during the wait are
        // used.
        forecast.value = RouteProfileService.fetchForecast(
            api.routeForecastApi, payload.coords, Instant.ofEpochMilli(departure.value), avgSpeed.value, activity.value,
        )
    }
    // Loading covers only the forecast, because water and attribute fetches run after it is
    // cleared.
    loading.value = false
    // A null result leaves the field empty, so the next call fetches it again.
    if (waterCount.value == null) waterCount.value = RouteProfileService.fetchWaterCount(api.waterAlongApi, payload.coords)
    if (routeAttrs.value == null) routeAttrs.value = RouteProfileService.fetchRouteAttributes(
        api.routeAttributesApi, payload.coords, activity.value == "cycling")
}
