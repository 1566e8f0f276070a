package com.example.isomaps.ui

import androidx.compose.runtime.MutableState

import com.example.isomaps.util.TelemetryClient

// Drops the pair at [index] from the list held by [state].
internal fun <A, B> removePairAt(state: MutableState<List<Pair<A, B>>>, index: Int): () -> Unit = {
    state.value = state.value.filterIndexed { i, _ -> i != index }
}

// Drops the item at [index] from the list held by [state].
internal fun <T> removeItemAt(state: MutableState<List<T>>, index: Int): () -> Unit = {
    state.value = state.value.toMutableList().apply { removeAt(index) }
}

// Selects a weather tab and reports the change to telemetry.
internal fun selectWeatherTab(state: MutableState<Int>, index: Int): () -> Unit = {
    state.value = index
    TelemetryClient.enqueue(
        "weather.tabChanged",
        mapOf(
            "tab" to when (index) {
                // The state keeps the raw index. Any index other than 0 or 1, negative ones
                // included, is reported as "airquality".
                0 -> "overview"
                1 -> "details"
                else -> "airquality"
            }
        ),
    )
}
