package com.example.isomaps.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.MeteoBluePlace
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Weather search state: the current query and its results.
 */
class WeatherSearchViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * The initial empty query also passes the debounce once, clearing results at startup.
     */
    val _query = MutableStateFlow("")
    val query = _query.asStateFlow()
    private val _results = MutableStateFlow(emptyList<MeteoBluePlace>())
    val results = _results.asStateFlow()

    /**
     * Reacts to query changes, debounced by 300 ms and skipping repeated values.
     */
    init {
        _query
            .debounce(300)
            .distinctUntilChanged()
            .onEach { q -> if (q.isBlank()) _results.value = emptyList() else search(q.trim()) }
            .launchIn(viewModelScope)
    }

    private val api = ApiService(application)

    fun onQueryChange(q: String) {
        _query.value = q
    }

    /** Looks the place name up with the geocoder; a failed lookup keeps the previous results. */
    private suspend fun search(q: String) {
        try {
            val response = api.geocodeApi.geocode(q)
            // The query may have changed while the request ran; stale answers are dropped.
            if (_query.value.trim() != q) return
            _results.value = response.results.map { r ->
                MeteoBluePlace(name = r.city?.takeIf { it.isNotBlank() } ?: r.name, lat = r.lat, lon = r.lng, asl = null, country = r.country, iso2 = r.countryCode)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.w("WeatherSearch", "search failed: ${e.message}")
        }
    }
}
