package com.example.isomaps.viewmodel

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Sensor-sync coroutines of the tracking view model: 0 the daily two-way sync, 1 server to device,
 * any other value device to server (the restart after a sensor change).
 */
class TrackingViewModelLambda1(
    private val model: TrackingViewModel,
    continuation: Continuation<*>?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            0 -> {
                model.syncSensorsFromServer()
                model.syncSensorsToServer()
            }
            1 -> model.syncSensorsFromServer()
            else -> model.syncSensorsToServer()
        }
    }
}
