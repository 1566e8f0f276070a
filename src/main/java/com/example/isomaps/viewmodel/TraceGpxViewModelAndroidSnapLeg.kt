/*
 * Snaps a trace to the road network through the API and loads the result into the wrapped
 * TraceGpxViewModelAndroid, whose shared state carries the isSnapping flag and any error.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.model.SnapToRouteRequest
import com.example.isomaps.model.SnappedRouteResponse

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TraceGpxViewModelAndroidSnapLeg(
    private val android: TraceGpxViewModelAndroid,
    private val request: SnapToRouteRequest,
) {
    private suspend fun snap(): SnappedRouteResponse = android.api.snapToRoute(android.apiKey, request)

    suspend fun run() {
        android.state = android.state.copy(isSnapping = true, error = null)
        try {
            val response = withContext(Dispatchers.IO) { snap() }
            // Taken only after a response has arrived, so a failed or cancelled snap adds no undo
            // step.
            android.pushUndoSnapshot()
            android.ingest(response.result.geometry.coordinates, true)
        } catch (e: CancellationException) {
            android.state = android.state.copy(isSnapping = false)
            // Rethrown so that cancellation still propagates, and no error is shown.
            throw e
        } catch (_: Throwable) {
            android.state = android.state.copy(isSnapping = false, error = "snap_failed")
        }
    }
}
