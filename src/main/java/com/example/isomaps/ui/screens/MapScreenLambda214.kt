/*
 * Wraps a callback so that for classId 0 to 10 the captured Boolean state is set to false before
 * the callback runs. For any other id the state holds a MapLibre Style instead, which is passed to
 * Analytics.clearAll before the callback when present.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.util.Analytics
import org.maplibre.android.maps.Style

class MapScreenLambda214(val function: () -> Unit, val state: MutableState<Any?>, val classId: Int) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                // Setting the flag first means the callback already reads the state as false.
                state.value = false
                function()
            }
            1 -> {
                state.value = false
                function()
            }
            2 -> {
                state.value = false
                function()
            }
            3 -> {
                state.value = false
                function()
            }
            4 -> {
                state.value = false
                function()
            }
            5 -> {
                state.value = false
                function()
            }
            6 -> {
                state.value = false
                function()
            }
            7 -> {
                state.value = false
                function()
            }
            8 -> {
                state.value = false
                function()
            }
            9 -> {
                state.value = false
                function()
            }
            10 -> {
                state.value = false
                function()
            }
            else -> {
                val s = (state.value as Style?)
                // A null style skips the clearing, but the callback still runs, and the state
                // itself is never changed in this branch.
                if (s != null) Analytics.clearAll(s)
                function()
            }
        }
    }
}
