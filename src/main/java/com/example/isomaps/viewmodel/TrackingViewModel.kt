package com.example.isomaps.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.example.isomaps.network.ApiService
import com.example.isomaps.services.ElevationService
import com.example.isomaps.services.SensorsManager
import com.example.isomaps.services.TrackingForegroundService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TrackingPointsPersistence

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TrackingViewModel(application: Application) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(TrackingUiState())
    val uiState: StateFlow<TrackingUiState> = _uiState.asStateFlow()

    // Pace/elevation
    private var lastPaceUpdateMs: Long = 0L

    private val apiService = ApiService(application)
    private val elevationService = ElevationService(apiService, application)

    // ── Sensor syncing ──
    private val sensorsManager = SensorsManager.getInstance(getApplication())

    /** Current joggingId for this tracking session (from sync/start). */
    private var syncActivityId: Int? = null

    /** Timer job for the live sync or the local live timer. */
    private var syncTimerJob: Job? = null

    /** Debounce job — only POST sensors once GPS updates have paused for 5s. */
    private var sensorSyncDebounceJob: Job? = null

    init {
        viewModelScope.launch {
            syncSensorsIfNeeded()
        }
    }

    // GPS location collector — reads from the foreground service shared flow
    private val locationFlowCollector = viewModelScope.launch {
        // An exception ends collection for good; it is logged, not retried.
        try {
            TrackingForegroundService.locationFlow.collect { _ ->
                scheduleSensorSync()
            }
        } catch (e: Exception) {
            AppLog.e("TrackingVM", "Location flow error", e)
        }
    }

    private fun startLiveTimer() {
        // This shares syncTimerJob with startSyncTimer, so starting either timer stops the other
        // and only one loop runs.
        syncTimerJob?.cancel()
        syncTimerJob = viewModelScope.launch {
            while (true) {
                delay(5000)
                syncSensorsIfNeeded()
            }
        }
    }

    /** Debounce — reset on every new GPS point. */
    private fun scheduleSensorSync() {
        // Each new point restarts the 5s wait. Points arriving every 2s therefore post nothing
        // until they pause.
        sensorSyncDebounceJob?.cancel()
        sensorSyncDebounceJob = viewModelScope.launch {
            delay(5000L)
            syncSensorsToServer()
        }
    }

    private suspend fun syncSensorsIfNeeded() {
        if (sensorsManager.hasPendingSync()) {
            syncSensorsToServer()
        }
    }

    /** Sync the current sensor snapshot to the server. */
    suspend fun syncSensorsToServer() {
        // Failures are only logged, so the timer and debounce loops keep running.
        try {
            apiService.getSensorsApi().postSnapshot(sensorsManager.getSnapshot())
        } catch (e: Exception) {
            AppLog.w("TrackingVM", "Sensor sync failed: ${e.message}")
        }
    }

    /** Opens the server activity used by the live sync. */
    private suspend fun createSyncActivity() {
        syncActivityId = try {
            apiService.getHikeApi().startSync().body()?.id
        } catch (e: Exception) {
            AppLog.w("TrackingVM", "Sync start failed: ${e.message}")
            null
        }
    }

    /** Pushes the collected points to the server every 5s. */
    fun startSyncTimer() {
        syncTimerJob?.cancel()
        syncTimerJob = viewModelScope.launch {
            while (true) {
                delay(5000)
                syncSensorsToServer()
            }
        }
    }

    private fun saveTrackingPointsSnapshot() {
        viewModelScope.launch {
            TrackingPointsPersistence.save(
                getApplication(),
                _uiState.value.trackingPoints,
            )
        }
    }

    /**
     * Batch-fetch elevation; a point without a cached elevation keeps its own altitude.
     * Met à jour les points de l'UI en une seule fois.
     */
    private fun fetchElevations() {
        viewModelScope.launch(Dispatchers.IO) {
            elevationService.maybeFetchFor(
                _uiState.value.trackingPoints,
                apiService.getElevationApi()
            )
            // Locale.US keeps '.' as the decimal separator on every device locale. For example,
            // 45.1234567, 6.1 gives the key "45.123457,6.100000". A point with no cached value
            // keeps its own altitude.
            val withElevation = _uiState.value.trackingPoints.map { p ->
                p.copy(altitude = elevationService.cache.get(
                    String.format(java.util.Locale.US, "%.6f,%.6f", p.lat, p.lng)
                ) ?: p.altitude)
            }
            // maybeRecalcPace: l'horodatage de l'allure n'avance que toutes les 5s
            val now = System.currentTimeMillis()
            // This only advances when at least 5000 ms have passed since the last advance, or on
            // the first call.
            if (now - lastPaceUpdateMs >= 5000 || lastPaceUpdateMs == 0L) {
                lastPaceUpdateMs = now
            }
            _uiState.update {
                it.copy(
                    trackingPoints = withElevation,
                )
            }
        }
    }

    /**
     * Discards the recoverable session: deletes the server activity unless more than 5 points
     * were recorded, then clears the saved sync state and the local points.
     */
    fun discardRecoverableSession() {
        val ctx = getApplication<Application>()
        val prefs = SecurePrefs.get(ctx)
        // getInt cannot tell a stored 0 from a missing key, so contains() decides whether there is
        // a server activity at all.
        val remoteId = if (prefs.contains("live_sync_activity_id")) prefs.getInt("live_sync_activity_id", 0) else null
        val syncedCount = prefs.getInt("live_sync_last_index", 0)
        viewModelScope.launch {
            // Count distinct seconds across saved and raw points
            val localCount = runCatching {
                val points = TrackingPointsPersistence.load(ctx)
                val raw = TrackingPointsPersistence.loadRaw(ctx)
                (raw + points).map { it.time / 1000L }.toSet().size
            }.getOrDefault(0)
            // Either source may be ahead. For example, 8 synced and 3 local gives 8, so the
            // activity is kept.
            val pointCount = maxOf(syncedCount, localCount)
            if (remoteId != null) {
                // Exactly 5 points still deletes; only 6 or more keeps the server activity.
                if (pointCount > 5) {
                    AppLog.d(
                        "RECOVERY",
                        "Discard: reprise refusée mais $pointCount points → activité $remoteId conservée"
                    )
                } else {
                    try {
                        val response = apiService.getHikeApi().deleteHike(remoteId)
                        AppLog.d(
                            "RECOVERY",
                            "Discard: $pointCount points → DELETE activity $remoteId → ${response.code()}"
                        )
                    } catch (e: Exception) {
                        AppLog.w("RECOVERY", "Discard: DELETE failed for $remoteId: ${e.message}")
                    }
                }
            }
            // The prefs are cleared whether the DELETE succeeded, failed or was skipped, so the
            // session is never offered again.
            prefs.edit()
                .remove("live_sync_activity_id")
                .remove("live_sync_last_index")
                .remove("final_drain_failed")
                .apply()
            TrackingPointsPersistence.clear(ctx)
            TrackingPointsPersistence.clearRaw(ctx)
            _uiState.update { it.copy(recoverablePointCount = 0, hasRecoverableSession = false) }
        }
    }

    /** Create the sync activity, then start live sync if a joggingId is available, else the local live timer. */
    private fun startLiveSyncTimer() {
        viewModelScope.launch {
            createSyncActivity()
            // This is null when startSync threw or returned no body, and then only the local timer
            // runs.
            if (syncActivityId != null) {
                startSyncTimer()
                // Index 0 marks a fresh session; discardRecoverableSession reads these keys.
                SecurePrefs.get(getApplication()).edit()
                    .putInt("live_sync_activity_id", syncActivityId!!)
                    .putInt("live_sync_last_index", 0)
                    .apply()
            } else {
                startLiveTimer()
            }
        }
    }
}
