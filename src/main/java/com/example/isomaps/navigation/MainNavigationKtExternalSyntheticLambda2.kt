/*
 * Holds two actions on a TrackingViewModel, chosen by `$r8$classId`. Id 0 resumes a live-sync
 * session from the activity id and index stored in SecurePrefs, then opens the start screen. Any
 * other id abandons the session: it stops timers, sensors and the foreground service and deletes
 * the persisted points. It also removes the same preference keys that id 0 reads, then resets the
 * UI state and returns to Home. Because of that, a resume after an abandon finds no saved
 * activity.
 */
package com.example.isomaps.navigation

import android.content.Intent
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.example.isomaps.services.TrackingForegroundService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TrackingPointsPersistence
import com.example.isomaps.viewmodel.TrackingViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MainNavigationKtExternalSyntheticLambda2(
    @JvmField val `f$0`: TrackingViewModel,
    @JvmField val `f$1`: NavHostController,
    @JvmField val `$r8$classId`: Int
) : Function0<Unit> {
    override fun invoke() {
        val controller = `f$1`
        when (`$r8$classId`) {
            0 -> {
                // Reads the saved live-sync activity and index before opening the start screen
                val model = `f$0`
                val application = model.application
                val preferences = SecurePrefs.get(application)
                val storedActivityId = preferences.getInt("live_sync_activity_id", -1)
                // getInt returns -1 when the key is absent, so a missing or non-positive id
                // becomes null. For example, -1 gives null and 42 gives 42.
                val activityId: Int? = if (storedActivityId > 0) storedActivityId else null
                val lastIndex = preferences.getInt("live_sync_last_index", 0)
                // launch returns at once, so the navigation below happens without waiting for
                // resumeLiveSync to finish.
                model.viewModelScope.launch {
                    model.resumeLiveSync(application, preferences, activityId, lastIndex)
                }
                controller.navigate("start", MainNavigationKtExternalSyntheticLambda3(20) as NavOptionsBuilder.() -> Unit)
            }
            else -> {
                // Abandons the running session: stops tracking, clears persisted data and resets the UI state
                val model = `f$0`
                val application = model.application
                val syncActivityId = model.syncActivityId
                val lastSyncedIndex = model.lastSyncedIndex
                val uiState = model._uiState
                // Read before teardown, this is the larger of the synced index and the number of
                // collected points. For example, lastSyncedIndex 3 with 8 points gives 8, which
                // later keeps the server activity, while 2 with 4 points gives 4, which deletes
                // it.
                val max = Math.max(lastSyncedIndex, uiState.value.trackingPoints.size)
                model.stopLiveTracking()
                model.syncTimerJob?.cancel()
                model.syncTimerJob = null
                model.indoorTimerJob?.cancel()
                model.indoorTimerJob = null
                model.bleManager.resetLiveData()
                val gradientCalculator = model.gradientCalculator
                // The barometer listener is only unregistered when a pressure sensor exists. The
                // buffer is emptied so that no old samples carry over.
                if (gradientCalculator.isStarted) {
                    gradientCalculator.isStarted = false
                    if (gradientCalculator.pressureSensor != null) {
                        gradientCalculator.sensorManager.unregisterListener(gradientCalculator.baroListener)
                    }
                    gradientCalculator.buffer.clear()
                }
                model.persistenceJob?.cancel()
                model.persistenceJob = null
                model.autoPauseWatchdogJob?.cancel()
                model.autoPauseWatchdogJob = null
                model.isManuallyPaused = false
                model.isPaused = false
                application.stopService(Intent(application, TrackingForegroundService::class.java))
                TrackingPointsPersistence.clear(application)
                TrackingPointsPersistence.clearRaw(application)
                SecurePrefs.get(application).edit().remove("live_sync_activity_id").remove("live_sync_last_index")
                    .remove("final_drain_failed").apply()
                if (syncActivityId != null) {
                    // With more than a few points the server activity is kept so it can still be finalised
                    if (max > 5) {
                        AppLog.push(
                            "D", "TRACKING",
                            "Abandon: $max points \u2192 activit\u00e9 $syncActivityId conserv\u00e9e (finalisable serveur)",
                            null
                        )
                    } else {
                        // deleteLiveActivity uses the local syncActivityId read above, so clearing
                        // the field just below does not change the id it receives.
                        model.viewModelScope.launch {
                            model.deleteLiveActivity(syncActivityId, max)
                        }
                    }
                }
                model.syncActivityId = null
                model.lastSyncedIndex = 0
                // Resets the tracking fields while keeping the rest of the UI state
                uiState.update { state ->
                    state.copy(
                        state.component1(), state.component2(), false, false, emptyList(),
                        state.component6(), 0.0, 0.0, state.component9(), false
                    )
                }
                // Navigation happens only after the state reset above. In that reset, update
                // reruns its copy until the swap succeeds. The copy keeps components 1, 2, 6 and
                // 9, sets 3, 4 and 10 to false, sets 5 to an empty list, and sets 7 and 8 to 0.0.
                controller.navigate(BottomNavItem.Home.route, MainNavigationLambda318(controller, 7))
            }
        }
    }
}
