/*
 * Stops or flips the trace drawing mode and mirrors it in the state flag. Classes 0 and 1 always
 * stop drawing and clear the flag, while any other class toggles the flag.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import kotlinx.coroutines.launch

class TraceGpxToggle(private val viewModel: TraceGpxViewModelAndroid, private val state: MutableState<Boolean>, private val classId: Int) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                viewModel.stopDrawing()
                state.value = false
            }
            1 -> {
                viewModel.stopDrawing()
                state.value = false
            }
            else -> {
                val wasDrawing = state.value
                val next = !wasDrawing
                // If the flag says drawing but the view model has already stopped, only the flag
                // is flipped. Starting a drawing also queues a trace.drawStarted telemetry event.
                if (wasDrawing && viewModel.state.isDrawing) {
                    viewModel.stopDrawing()
                } else if (!wasDrawing) {
                    viewModel.startDrawing()
                    TelemetryClient.scope.launch { TelemetryClient.enqueue("trace.drawStarted", emptyMap()) }
                }
                state.value = next
            }
        }
    }
}
