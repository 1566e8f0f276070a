/*
 * Chooses the coordinates for the first forecast fetch, writes them into currentLat and
 * currentLon, then calls viewModel.fetchWeather with the same pair. The passed lat/lon are used
 * directly when a widget coordinate is present, a place is already selected, proximity was already
 * applied, or there are fewer than two favorites. Otherwise the flag is set, the device location
 * is awaited for up to 1.5 s, and Analytics.nearestIndex picks a favorite.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.MeteoBluePlace
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.LocationHelper
import com.example.isomaps.viewmodel.WeatherViewModel
import com.example.isomaps.widget.model.FavoriteCity
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Without a widget pick or a selected place, and with 2+ favorites, the opening forecast
 * uses the favorite nearest to the device location. This is applied only once, guarded
 * by [proximityDefaultApplied].
 */
suspend fun applyInitialLocation(
    lat: Double,
    lon: Double,
    widgetLat: Double?,
    widgetLon: Double?,
    viewModel: WeatherViewModel,
    proximityDefaultApplied: MutableState<Boolean>,
    lastSelectedPlace: MutableState<MeteoBluePlace?>,
    favorites: MutableState<List<FavoriteCity>>,
    context: Context,
    currentLat: MutableState<Double>,
    currentLon: MutableState<Double>
) {
    // Either widget coordinate alone marks the call as coming from a widget.
    val fromWidget = widgetLat != null || widgetLon != null
    val skipProximity =
        proximityDefaultApplied.value ||
            fromWidget ||
            lastSelectedPlace.value != null
    if (skipProximity || favorites.value.size < 2) {
        currentLat.value = lat
        currentLon.value = lon
        viewModel.fetchWeather(lat, lon)
        return
    }
    // Set before the location wait, so any later call takes the early branch even if this one
    // times out or finds no location.
    proximityDefaultApplied.value = true
    // A timeout and a null last-known location both yield null here.
    val fused: Pair<Double, Double>? = withTimeoutOrNull(1500L) {
        LocationHelper.lastKnownLocation(context)?.let { it.latitude to it.longitude }
    }
    val idx = if (fused != null) {
        Analytics.nearestIndex(
            favorites.value,
            fused.first,
            fused.second,
            { p -> p.lat },
            { p -> p.lon },
            2
        )
    } else {
        null
    }
    // A null index, from no location or from nearestIndex, falls back to the passed lat/lon.
    val targetLat = if (idx != null) favorites.value[idx].lat else lat
    val targetLon = if (idx != null) favorites.value[idx].lon else lon
    currentLat.value = targetLat
    currentLon.value = targetLon
    viewModel.fetchWeather(targetLat, targetLon)
}
