/*
 * Passes a value taken from the shared state to function, with classId choosing the branch, and
 * some branches also reset the state to false. Each cast needs the state to hold that branch's
 * type: Boolean, Color, String, Set or DashboardUiState. Any other type throws ClassCastException.
 * The order differs by branch: branch 0 writes the state before the call, while branches 3, 4 and
 * else call function(null) first and reset afterwards.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.viewmodel.DashboardUiState

internal class MapScreenLambda221(
    private val function: (Any?) -> Unit,
    private val state: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                val b = false
                state.value = b
                function(b)
            }
            1 -> {
                function(state.value as Color)
            }
            2 -> {
                val value = state.value as String
                // Blank or whitespace-only text is forwarded as null, so "  " becomes null while "
                // a " passes unchanged.
                function(value.ifBlank { null })
            }
            3 -> {
                function(null)
                state.value = false
            }
            4 -> {
                function(null)
                state.value = false
            }
            5 -> {
                // The set is copied into a list in the set's own iteration order.
                function((state.value as Set<Any?>).toList())
            }
            6 -> {
                val map = mapOf<String, String>("day" to (state.value as DashboardUiState).discoveryDay.toString())
                // The telemetry event is queued before the callback runs and carries discoveryDay
                // as a string under "day".
                TelemetryClient.enqueue("discovery.actionTapped", map)
                function((state.value as DashboardUiState).discoveryDay)
            }
            7 -> {
                state.value = false
                function(true)
            }
            8 -> {
                // Blank text sends nothing at all; otherwise the trimmed text is passed, so "
                // park " arrives as "park".
                if (!(state.value as String).isBlank()) {
                    function((state.value as String).trim().toString())
                }
            }
            else -> {
                function(null)
                state.value = false
            }
        }
    }
}
