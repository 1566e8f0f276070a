package com.example.isomaps.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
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
    private val _query = MutableStateFlow("")
    val query = _query.asStateFlow()
    private val _results = MutableStateFlow(emptyList<Any>())
    val results = _results.asStateFlow()

    /**
     * Reacts to query changes, debounced by 300 ms and skipping repeated values.
     */
    init {
        _query
            .debounce(300)
            .distinctUntilChanged()
            .onEach { q -> if (q.isBlank()) _results.value = emptyList() }
            .launchIn(viewModelScope)
    }
}
