/*
 * Starts the background loops for a recording as children of one job stored in vm.liveTimerJob, so
 * cancelling that job stops them all together. One loop sends the live position every 5 s, and one
 * auto-pauses after a 12 s gap since the last GPS fix. One appends sensor-only points each second,
 * one creates the sync activity and then starts the sync timer, and one saves the point list every
 * 30 s. They share state on the view model, chiefly _uiState, isPaused, lastFixAt and
 * syncActivityId.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.model.TrackingPoint
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TrackingPointsPersistence
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TrackingViewModelStartLiveTimer1(private val vm: TrackingViewModel, private val scope: CoroutineScope) {

    fun startLiveTimer() {
        vm.liveTimerJob = scope.launch {
            // Live sender
            launch {
                while (isActive) {
                    kotlinx.coroutines.delay(5000)
                    vm.sendLivePosition()
                }
            }
            
            // Auto-pause detection (runs every 2 seconds)
            launch {
                kotlinx.coroutines.delay(2000) // Initial 2s delay
                
                while (isActive) {
                    // The gap is checked only while tracking and not already paused, so one gap
                    // pauses only once.
                    if (vm._uiState.value.isTracking && !vm.isPaused) {
                        val now = System.currentTimeMillis()
                        // A lastFixAt of 0 means no fix yet and never pauses; e.g. a last fix at
                        // 1000 ms and now at 13000 ms gives 12000, which pauses.
                        val timeSinceLastFix = now - vm.lastFixAt
                        
                        // Check if 12+ seconds passed since last GPS fix
                        if (vm.lastFixAt > 0L && timeSinceLastFix >= 12_000L) {
                            // Pause tracking
                            vm.isPaused = true
                            vm.segmentor.closeSegment()
                            // This cancels the parent job and so every loop here, including this
                            // one; the UI update below still runs because cancellation only takes
                            // effect at the next delay.
                            vm.liveTimerJob?.cancel()
                            AppLog.push("D", "GPS_PROC", "AUTO-PAUSE (no GPS fix ${timeSinceLastFix}ms)", null)
                            
                            // Update UI
                            vm._uiState.update { it.copy(isPaused = true, isAutoPaused = true) }
                        }
                    }
                    
                    kotlinx.coroutines.delay(2000) // Check every 2 seconds
                }
            }
            
            // BLE value sampling: reads the current heart rate, cadence and power values once per
            // second and appends a point without position (lat=0, lng=0).
            launch {
                // Unlike the other loops, this one also ends on its own when tracking stops.
                while (isActive && vm._uiState.value.isTracking) {
                    if (!vm.isManuallyPaused && !vm.isPaused) {
                        val pt = TrackingPoint(
                            lat         = 0.0,
                            lng         = 0.0,
                            time        = System.currentTimeMillis(),
                            heart_rate  = vm.bleManager.heartRate.value,
                            cadence     = vm.bleManager.cadenceRpm.value,
                            power       = vm.bleManager.powerWatts.value
                        )
                        // Roughly one position-less point is added per second while not paused.
                        vm._uiState.update { it.copy(trackingPoints = it.trackingPoints + pt) }
                    }
                    kotlinx.coroutines.delay(1000)
                }
            }

            // Live activity sync - create the activity first, then start the sync timer
            launch {
                // Retry creating the activity every 30 seconds while tracking
                while (isActive && vm.syncActivityId == null && vm._uiState.value.isTracking) {
                    // The delay comes first, so the first attempt is made 30 s after the timer
                    // starts.
                    kotlinx.coroutines.delay(30000)
                    vm.createSyncActivity()
                    if (vm.syncActivityId != null) {
                        // Save sync state for background persistence
                        SecurePrefs.get(vm.application).edit().apply {
                            putInt("live_sync_activity_id", vm.syncActivityId!!)
                            // The sync index is reset to 0 so background sync starts from the
                            // first point of the new activity.
                            putInt("live_sync_last_index", 0)
                            apply()
                        }
                        break
                    }
                }
                
                // The timer starts only if an id was obtained and tracking is still on.
                if (vm.syncActivityId != null && vm._uiState.value.isTracking) {
                    vm.startSyncTimer()
                }
            }
            
            // Periodic saver
            launch {
                while (isActive) {
                    kotlinx.coroutines.delay(30000) // Save every 30 seconds
                    val currentPoints = vm._uiState.value.trackingPoints
                    // An empty list is skipped, so no save is made before the first point arrives.
                    if (currentPoints.isNotEmpty()) {
                        TrackingPointsPersistence.save(vm.application, currentPoints)
                    }
                }
            }
        }
    }

}
