/*
 * Fetches the orienteering event for the current QR token, publishes its event, course and control
 * points, caches the whole response in preferences, then moves on through routeToPhase. On an HTTP
 * failure or an exception it falls back to the cached copy, and enters ERROR only when no copy
 * exists.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.model.OrienteeringEventResponse
import com.example.isomaps.util.AppLog

internal suspend fun OrienteeringViewModel.loadEventImpl() {
    _phase.value = OrienteeringPhase.LOADING
    try {
        val resp = api.orienteeringApi.getEvent(qrToken)
        if (resp.isSuccessful) {
            // A successful response with no body returns here and leaves the phase at LOADING.
            val body = resp.body() ?: return
            _event.value = body.event
            _course.value = body.course
            _controlPoints.value = body.controlPoints
            // A caching failure is swallowed so the fetched data still reaches routeToPhase.
            try {
                prefs.edit()
                    .putString("orienteering_event_$qrToken", json.encodeToString(
                        OrienteeringEventResponse.serializer(), body))
                    .apply()
            } catch (_: Exception) { }
            routeToPhase()
        } else {
            if (loadFromCache() == null) {
                _error.value = "load_error"
                _phase.value = OrienteeringPhase.ERROR
            }
        }
    } catch (e: Exception) {
        AppLog.e("OrienteeringVM", "Load error: ${e.message}", e)
        if (loadFromCache() == null) {
            _error.value = e.message
            _phase.value = OrienteeringPhase.ERROR
        }
    }
}
