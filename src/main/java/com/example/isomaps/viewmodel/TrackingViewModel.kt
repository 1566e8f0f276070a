/*
 * Runs a recording session from the view-model side: it starts and stops the GPS foreground
 * service, takes each location from that service's shared flow, and keeps the recorded points and
 * counters in the `_uiState` flow. Points are saved on the device and sent in batches of up to 200
 * to a server activity; a separate 10-second loop can share the latest position live.
 * `syncActivityId` and `lastSyncedIndex` are the shared sync state, and they are mirrored in
 * SecurePrefs under `live_sync_activity_id` and `live_sync_last_index`. At construction the code
 * reads those keys to offer recovery of an interrupted session. `startTracking` needs a selected
 * activity. Server sync only begins once `createSyncActivity` has set an id. `stopTracking` sends
 * the remaining backlog after the UI already reads as stopped.
 */
package com.example.isomaps.viewmodel

import android.app.Application
import android.content.Intent
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.components.settings.SettingsRepository
import com.example.isomaps.manager.BleManager
import com.example.isomaps.manager.GradientCalculator
import com.example.isomaps.manager.RouteNavigationManager
import com.example.isomaps.model.Activity
import com.example.isomaps.model.BleSensor
import com.example.isomaps.model.BleSensorType
import com.example.isomaps.model.Hike
import com.example.isomaps.model.LivePositionRequest
import com.example.isomaps.model.NavigationState
import com.example.isomaps.model.RecoveredPoint
import com.example.isomaps.model.SensorSyncEntry
import com.example.isomaps.model.SensorsSyncRequest
import com.example.isomaps.model.SyncPoint
import com.example.isomaps.model.SyncPointsRequest
import com.example.isomaps.model.TrackingPoint
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.WeatherService
import com.example.isomaps.services.ElevationService
import com.example.isomaps.services.TrackingForegroundService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.TrackMediaQueue
import com.example.isomaps.util.TrackingPointsPersistence
import com.example.isomaps.util.computeElevationGain
import java.io.File
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import com.example.isomaps.services.SensorsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asStateFlow

// ============================================================================
// TrackingViewModel — Gestion de l'enregistrement GPS
// Orchestre : tracking, navigation, sync serveur, live tracking, persistence
// ============================================================================
class TrackingViewModel(@get:JvmName("applicationOf") val application: Application) : AndroidViewModel(application) {

    val apiService = ApiService(application)
    val settings = SettingsRepository(application)
    internal val weatherService by lazy {
        WeatherService()
    }

    // ── State ──
    internal val _metricDefs = MutableStateFlow<Map<String, Any>>(emptyMap())
    val metricDefs: StateFlow<Map<String, Any>> = _metricDefs
    val bleManager = BleManager(application)
    val gradientCalculator = GradientCalculator(application)
    val routeNavManager = RouteNavigationManager(apiService.followRouteApi)

    val _uiState = MutableStateFlow(TrackingUiState())
    val uiState: StateFlow<TrackingUiState> = _uiState
    /**
     * Eagerly starts collecting when the view-model is built, so `.value` holds the stored colour
     * even before any screen collects it; it is "#FF0000" until the settings flow first emits.
     */
    val trackColorHex = settings.trackColorHex.stateIn(viewModelScope, SharingStarted.Eagerly, "#FF0000")
    val elevationService = ElevationService()

    // ── Physique / persistence ──
    internal val segmentor = TrackSegmentor()
    internal val movementThreshold = 3.0
    internal val requiredPauseSec = 12L
    var isManuallyPaused = false
    var autoPauseWatchdogJob: Job? = null
    internal var persistenceJob: Job? = null
    internal var indoorTimerJob: Job? = null
    var lastMoveOverThresholdAt: Long? = null
    internal val COUPURE_MAX_MS = 90_000L
    var acceptedPointsSinceLastSave = 0
    var consecutiveJumps = 0
    /**
     * Volatile so a value written on one thread is seen by readers on other threads;
     * `startTracking` resets it to 0 for each new session.
     */
    @Volatile var lastFixAt = 0L
    var lastJumpLocation: Location? = null
    var lastRawLocation: Location? = null
    var lastPaceUpdateMs = 0L
    var lastPointsSaveMs = 0L
    var lastTempFetchMs = 0L
    @Volatile var lastTemperatureC: Double? = null
    private val temperatureFetch = Mutex()

    // Fetches the ambient temperature at (lat, lng) into lastTemperatureC through the weather API,
    // unless a fetch is already running (the tracking screen asks again on each recomposition).
    suspend fun fetchTemperatureIfNeeded(lat: Double, lng: Double) {
        // `tryLock` returns false at once when another coroutine holds the mutex, so overlapping
        // requests are dropped instead of queued; at most one weather request runs at a time.
        if (!temperatureFetch.tryLock()) return
        try {
            TrackingViewModelProcessLocation4(this).fetchTemperature(TrackingPoint(lat, lng, System.currentTimeMillis()))
        } finally {
            // In `finally` so the lock is released even when the fetch throws or the coroutine is
            // cancelled; otherwise every later call would return at the `tryLock` check.
            temperatureFetch.unlock()
        }
    }
    var smoothedBearingDeg: Double? = null
    /**
     * Colour scheme to restore when the recording stops; `stopTracking` reads it once and clears
     * it, and skips the restore when it is null or "Dark".
     */
    var colorSchemeBeforeTracking: String? = null

    // ── Live sync / Serveur ──
    var isPaused = false
    var liveSelectedEmails: List<String>? = null
    var liveTimerJob: Job? = null
    var syncTimerJob: Job? = null
    var syncActivityId: Int? = null
    /**
     * Position in `trackingPoints` of the first point not yet accepted by the server; `syncPoints`
     * advances it only after a successful response and persists it for recovery.
     */
    var lastSyncedIndex = 0
    internal var sensorSyncJob: Job? = null
    /**
     * Server activity id read from prefs at startup when unfinished points exist;
     * `resumeRecoveredSession` moves it into `syncActivityId` and clears it.
     */
    var pendingRecoveryActivityId: Int? = null
    /**
     * Serialises `syncPoints`, so the periodic timer and the final drain in `stopTracking` cannot
     * send the same slice twice or advance `lastSyncedIndex` concurrently.
     */
    private val syncMutex = Mutex()
    /**
     * True while `stopTracking`'s coroutine is still sending the remaining backlog; reset in a
     * `finally` block.
     */
    internal val isFinalDraining = MutableStateFlow(false)
    internal val lastPositions = ArrayDeque<Location>()

    // ── Sensor syncing ──
    private val sensorsManager = SensorsManager.getInstance(getApplication())
    /** Debounce job — only POST sensors once GPS updates have paused for 5s. */
    private var sensorSyncDebounceJob: Job? = null

    /**
     * Runs in textual order with property initialisers, so these launches start before the
     * location collector declared further down; each job is tied to `viewModelScope` and is
     * cancelled with the view-model.
     */
    init {
        val language = Locale.getDefault().language
        viewModelScope.launch { loadActivities() }  // activities and metric definitions ($language)

        bleManager.reconnectAll()
        // Every emission of the connected-sensor list triggers a full upload of the saved sensors,
        // unless the list is empty.
        viewModelScope.launch { bleManager.connectedSensors.collect { sensors -> syncBleDeviceTypes(sensors) } }

        // Sync silencieux capteurs BLE serveur ↔ local (1x/jour)
        viewModelScope.launch { syncSensorsIfNeeded() }

        // A missing key yields the default -1, and `takeIf` maps it, or any non-positive value, to
        // null, which means "no server activity to recover".
        val savedActivityId = SecurePrefs.get(application).getInt("live_sync_activity_id", -1).takeIf { it > 0 }
        viewModelScope.launch { checkForInterruptedTracking(application, savedActivityId) }
    }

    // ══════════════════════════════════════════════════════════════════
    // GESTION DU RECORDING
    // ══════════════════════════════════════════════════════════════════

    fun pauseTracking() {
        // Marks the pause as chosen by the user, and the UI update below clears `isAutoPaused`, so
        // the two kinds of pause stay apart.
        isManuallyPaused = true
        isPaused = true
        // Cancelling both loops stops the live position and point uploads; `resumeTracking`
        // restarts them only when their preconditions still hold.
        liveTimerJob?.cancel()
        syncTimerJob?.cancel()
        // `pausedAtMs` is kept so `resumeTracking` can add the pause length to `totalPausedMs`.
        _uiState.update { it.copy(isPaused = true, pausedAtMs = System.currentTimeMillis(), isAutoPaused = false) }
        TelemetryClient.enqueue("activity.paused", emptyMap())
    }

    fun resumeTracking() {
        isManuallyPaused = false
        isPaused = false
        // Opens a new segment, so points after the pause are grouped apart from those before it;
        // `saveFolderStructure` stores these group sizes.
        segmentor.startNewSegment()
        // The live loop restarts only while sharing is on, and the sync loop only when a server
        // activity exists.
        if (_uiState.value.isLiveActive) startLiveTimer()
        if (syncActivityId != null) startSyncTimer()
        val pausedAt = _uiState.value.pausedAtMs
        // Example: `pausedAtMs` 1_000_000 and now 1_150_000 gives `extraPause` 150_000 ms added to
        // `totalPausedMs`; with no recorded pause time (e.g. right after recovery) nothing is
        // added.
        val extraPause = if (pausedAt != null) System.currentTimeMillis() - pausedAt else 0L
        _uiState.update { it.copy(isPaused = false, pausedAtMs = null, totalPausedMs = it.totalPausedMs + extraPause) }
        TelemetryClient.enqueue("activity.resumed", emptyMap())
    }

    /**
     * Starts recording with the selected activity (the location permission is the caller's
     * concern): resets the per-session state, opens a segment, starts the GPS foreground service
     * for outdoor activities and the live sync.
     */
    fun startTracking() {
        val activity = _uiState.value.selectedActivity
        if (activity == null) {
            _uiState.update { it.copy(errorMessage = "Select the activity before start") }
            return
        }
        // A second start while recording returns here without resetting anything, so the running
        // session is kept.
        if (_uiState.value.isTracking) return
        isPaused = false
        isManuallyPaused = false
        lastMoveOverThresholdAt = null
        lastFixAt = 0L
        lastRawLocation = null
        consecutiveJumps = 0
        lastJumpLocation = null
        lastPositions.clear()
        smoothedBearingDeg = null
        // Clears every segmentor scope before the first segment of the new session is opened, so
        // nothing from an earlier session leaks in.
        segmentor.globalScope.clear()
        segmentor.isolationScope = null
        segmentor.scope = null
        segmentor.startNewSegment()
        acceptedPointsSinceLastSave = 0
        lastPointsSaveMs = 0L
        // Must be null for `createSyncActivity`, which `startLiveSyncTimer` calls below, to create
        // a new server activity instead of reusing the previous one.
        syncActivityId = null
        lastSyncedIndex = 0
        SecurePrefs.get(application).edit()
            .putInt("lastUsedActivityId", activity.id)
            .putInt("tracking_activity_id", activity.id)
            .apply()
        _uiState.update {
            it.copy(
                isTracking = true, isPaused = false, isAutoPaused = false, trackingPoints = emptyList(),
                trackingStartTime = System.currentTimeMillis(), totalDistance = 0.0, elevationGain = 0.0,
                totalPausedMs = 0L, pausedAtMs = null, errorMessage = null,
            )
        }
        bleManager.reconnectAll()
        // Activities that do not need GPS start no foreground service, so no locations arrive
        // through `locationFlow` for them.
        if (activity.needsGps) {
            val intent = Intent(application, TrackingForegroundService::class.java)
                .putExtra("extra_distance_filter", activity.gps_distance_filter)
            // SDK 26 is Android O, from which a service expected to run in the foreground has to
            // be started with `startForegroundService`.
            if (android.os.Build.VERSION.SDK_INT >= 26) application.startForegroundService(intent) else application.startService(intent)
        }
        // Runs asynchronously: it creates the server activity, then starts either the sync timer
        // or the plain live timer.
        startLiveSyncTimer()
        // `Locale.ROOT` keeps the lowercase type the same whatever the device language is.
        TelemetryClient.enqueue("activity.started", mapOf("type" to activity.slug.lowercase(Locale.ROOT)))
    }

    /** Pauses a running recording, or resumes a paused one. */
    fun togglePause() {
        // Decides from `isPaused`, which both `pauseTracking` and `resumeTracking` keep in step
        // with the UI flag.
        if (isPaused) resumeTracking() else pauseTracking()
    }

    /** Whether a recording runs (paused or not). */
    val isTracking: Boolean get() = _uiState.value.isTracking

    /** Heart-rate monitoring on or off: the saved heart-rate sensors are disconnected when one is connected, connected otherwise. */
    fun toggle() {
        val hrSensors = bleManager.savedSensors.value.filter { it.type == BleSensorType.HEART_RATE }
        // If any saved heart-rate sensor is connected, all of them get a disconnect call;
        // otherwise all get a connect call. For example, with two saved and one connected, both
        // are disconnected.
        if (hrSensors.any { it.address in bleManager.connectedAddresses.value }) hrSensors.forEach { bleManager.disconnectSensor(it) }
        else hrSensors.forEach { bleManager.connectSensor(it) }
    }

    /** Drops the session left by an interrupted recording. */
    fun discardRecoveredSession() = discardRecoverableSession()

    /** Continues the recording that was interrupted, from the points saved on the device. */
    fun resumeRecoveredSession() {
        val app = getApplication<Application>()
        viewModelScope.launch {
            // A load failure is treated as an empty list, so the session still resumes, but with
            // no points.
            val points = runCatching { TrackingPointsPersistence.load(app) }.getOrDefault(emptyList())
            val prefs = SecurePrefs.get(app)
            syncActivityId = pendingRecoveryActivityId
            // Capped at the loaded count. Example: saved index 300 with 280 points loaded gives
            // 280, so `hasBacklog` stays false until new points arrive.
            lastSyncedIndex = prefs.getInt("live_sync_last_index", 0).coerceAtMost(points.size)
            pendingRecoveryActivityId = null
            segmentor.startNewSegment()
            _uiState.update {
                it.copy(
                    isTracking = true, isPaused = false, trackingPoints = points,
                    trackingStartTime = points.firstOrNull()?.time ?: System.currentTimeMillis(),
                    hasRecoverableSession = false, recoverablePointsCount = 0,
                )
            }
            // Unlike `startTracking`, this starts the service without a distance-filter extra and
            // whatever the activity's `needsGps` is.
            val intent = Intent(app, TrackingForegroundService::class.java)
            if (android.os.Build.VERSION.SDK_INT >= 26) app.startForegroundService(intent) else app.startService(intent)
            if (syncActivityId != null) startSyncTimer()
            AppLog.d("RECOVERY", "Resumed: ${points.size} points, activity $syncActivityId")
        }
    }

    /** Starts sharing the live position with the selected contacts (their e-mails). */
    fun startLiveSharing(context: android.content.Context, selected: List<String>) {
        liveSelectedEmails = selected
        // Set before the server call, so the UI shows sharing at once.
        _uiState.update { it.copy(isLiveActive = true) }
        AppLog.d("LiveTracking", "start sharing from ${context.packageName}")
        // Body from kotlinx/coroutines/flow/internal/ChannelFlowCollect2.kt (startLiveTracking, classId 26).
        viewModelScope.launch {
            try {
                apiService.liveApi.startLive(com.example.isomaps.model.LiveStartRequest(selected))
                AppLog.d("LiveTracking", "Session started for ${selected.size} contacts")
                _uiState.update { it.copy(isLiveActive = true) }
                startLiveTimer()
                // Without a server activity the visibility step is skipped; the live timer has
                // already been started above.
                val activityId = syncActivityId ?: return@launch
                // The recording being shared becomes public so the link can show it.
                runCatching {
                    apiService.hikeApi.updateHikeFull(activityId, Hike(
                        name = "Recording",
                        activity_id = _uiState.value.selectedActivity?.id,
                        visibility = "public",
                    ))
                }.exceptionOrNull()?.let { error ->
                    AppLog.e("LiveTracking", "Failed to set visibility: ${error.message}", null)
                }
            } catch (e: Exception) {
                AppLog.e("LiveTracking", "Failed to start live session", e)
            }
        }
    }

    /** Takes over the server activity of a session started earlier and keeps syncing it. */
    suspend fun resumeLiveSync(application: Application, preferences: android.content.SharedPreferences, activityId: Int?, lastIndex: Int) {
        syncActivityId = activityId
        lastSyncedIndex = lastIndex
        // The known id and index are written back to prefs so a later recovery finds them again.
        if (activityId != null) {
            preferences.edit().putInt("live_sync_activity_id", activityId).putInt("live_sync_last_index", lastIndex).apply()
            startSyncTimer()
        } else {
            // No earlier activity is known, so a new one is created. If that fails, only the live
            // position loop runs and no points are synced.
            createSyncActivity()
            if (syncActivityId != null) startSyncTimer() else startLiveTimer()
        }
        AppLog.d("LIVE_SYNC", "resumeLiveSync in ${application.packageName}: activity=$syncActivityId index=$lastIndex")
    }

    /** Deletes the server activity of an abandoned session that holds too few points to keep. */
    suspend fun deleteLiveActivity(activityId: Int, pointCount: Int) {
        // Failures and error responses are only logged; the caller gets no result.
        try {
            val response = apiService.hikeApi.deleteHike(activityId)
            AppLog.d("RECOVERY", "Abandon: $pointCount points → DELETE activity $activityId → ${response.code()}")
        } catch (e: Exception) {
            AppLog.w("RECOVERY", "Abandon: DELETE failed for $activityId: ${e.message}")
        }
    }

    /** Offers the recovery dialog when points of an unfinished recording are still on the device. */
    private suspend fun checkForInterruptedTracking(application: Application, savedActivityId: Int?) {
        val points = runCatching { TrackingPointsPersistence.load(application) }.getOrDefault(emptyList())
        // No dialog when a recording has already started, since the saved points then belong to
        // the running session.
        if (points.isEmpty() || _uiState.value.isTracking) return
        pendingRecoveryActivityId = savedActivityId
        _uiState.update { it.copy(hasRecoverableSession = true, recoverablePointsCount = points.size) }
    }

    /** Newly connected sensors are pushed to the account so other devices know them. */
    private suspend fun syncBleDeviceTypes(sensors: List<BleSensor>) {
        // An empty emission, for instance after every sensor disconnects, sends nothing.
        if (sensors.isEmpty()) return
        syncSensorsToServer()
    }

    internal suspend fun savePointsToDisk() {
        // Writes the whole current point list each time, not only the new points.
        TrackingPointsPersistence.save(getApplication(), _uiState.value.trackingPoints)
    }

    /** Stores the point count of each segment, so a recovered recording keeps its pauses. */
    internal fun saveFolderStructure() {
        // Example: three segments of 120, 0 and 45 points are stored as "120,0,45".
        val sizes = segmentor.getStructuredCoursePoints().joinToString(",") { it.size.toString() }
        SecurePrefs.get(getApplication<Application>()).edit().putString("tracking_segments", sizes).apply()
    }

    fun selectActivity(activity: Activity) {
        _uiState.update { it.copy(selectedActivity = activity) }
        SecurePrefs.get(getApplication<Application>()).edit()
            .putInt("lastUsedActivityId", activity.id)
            .apply()
    }

    /**
     * Tears down, in order: live sharing, timers, BLE live data, barometer, navigation, watchdog
     * jobs, telemetry, service, colour scheme, then the final upload.
     */
    fun stopTracking() {
        AppLog.d("TRACKING STOP", "enter")
        stopLiveTracking()
        syncTimerJob?.cancel()
        syncTimerJob = null
        indoorTimerJob?.cancel()
        indoorTimerJob = null
        bleManager.resetLiveData()

        // Arrêt du calcul de pente barométrique
        if (gradientCalculator.isStarted) {
            gradientCalculator.isStarted = false
            if (gradientCalculator.pressureSensor != null) {
                gradientCalculator.sensorManager.unregisterListener(gradientCalculator.baroListener)
            }
            gradientCalculator.buffer.clear()
        }

        // Réinitialisation de la navigation sur itinéraire
        routeNavManager._state.value = NavigationState()
        routeNavManager.routeLats = emptyList()
        routeNavManager.routeLons = emptyList()
        routeNavManager.routeAlts = emptyList()
        routeNavManager.routeCumulDist = emptyList()
        routeNavManager.maneuvers = emptyList()
        routeNavManager.consecutiveReroutes = 0
        routeNavManager.prevLat = null
        routeNavManager.prevLon = null
        routeNavManager.movementBearing = null

        persistenceJob?.cancel()
        persistenceJob = null
        autoPauseWatchdogJob?.cancel()
        autoPauseWatchdogJob = null
        isManuallyPaused = false
        isPaused = false

        val state = _uiState.value
        // With no start time the duration is 0. Example: start 1_000_000 ms, now 1_754_000 ms
        // gives 754 s.
        val durationSec = (System.currentTimeMillis() - (state.trackingStartTime ?: System.currentTimeMillis())) / 1000L
        val totalDistance = state.totalDistance
        val type = state.selectedActivity?.slug?.lowercase(Locale.ROOT)
        val props = buildMap {
            put("duration", durationSec.toString())
            // Rounded to a whole number with no decimals, e.g. 1234.6 becomes "1235".
            put("distance", String.format("%.0f", totalDistance))
            if (type != null) put("type", type)
        }
        TelemetryClient.enqueue("activity.stopped", props)

        val app = getApplication<Application>()
        app.stopService(Intent(app, TrackingForegroundService::class.java))

        val previousScheme = colorSchemeBeforeTracking
        colorSchemeBeforeTracking = null
        // The scheme is cleared above, so it is restored only once even if stop is called again.
        if (previousScheme != null && previousScheme != "Dark") {
            viewModelScope.launch { settings.setColorScheme(previousScheme) }
        }

        if (syncActivityId != null) {
            isFinalDraining.value = true
            // Envoi des derniers points restants avant de clore la session
            viewModelScope.launch {
                try {
                    // Each `syncPoints` call sends at most 200 points. Example: 450 pending takes
                    // three calls (200, 200, 50). The loop ends at the first failure, leaving the
                    // rest for recovery.
                    while (hasBacklog()) {
                        if (!syncPoints()) break
                    }
                } finally {
                    // Runs even on failure or cancellation, so the draining flag never stays set.
                    isFinalDraining.value = false
                }
            }
        }

        // Set without waiting for the drain. The points stay in the state because the drain
        // coroutine still reads them.
        _uiState.update { it.copy(isTracking = false, isPaused = false) }
    }

    /**
     * Discards the recoverable session: deletes the server activity unless more than 5 points
     * were recorded, then clears the saved sync state and the local points.
     */
    fun discardRecoverableSession() {
        val ctx = getApplication<Application>()
        val prefs = SecurePrefs.get(ctx)
        // `contains` is checked first because `getInt` with a default cannot tell a missing key
        // from a stored value.
        val remoteId = if (prefs.contains("live_sync_activity_id")) prefs.getInt("live_sync_activity_id", 0) else null
        val syncedCount = prefs.getInt("live_sync_last_index", 0)
        viewModelScope.launch {
            // Count distinct seconds across saved and raw points
            val localCount = runCatching {
                val points = TrackingPointsPersistence.load(ctx)
                val raw = TrackingPointsPersistence.loadRaw(ctx)
                (raw + points).map { it.time / 1000L }.toSet().size
            }.getOrDefault(0)
            // The larger of the server-confirmed count and the local distinct-second count.
            // Example: 3 synced and 7 local gives 7, so the server activity is kept.
            val pointCount = maxOf(syncedCount, localCount)
            if (remoteId != null) {
                // More than 5 points keeps the server activity; 5 or fewer deletes it.
                if (pointCount > 5) {
                    AppLog.d(
                        "RECOVERY",
                        "Discard: reprise refusée mais $pointCount points → activité $remoteId conservée"
                    )
                } else {
                    try {
                        val response = apiService.hikeApi.deleteHike(remoteId)
                        AppLog.d(
                            "RECOVERY",
                            "Discard: $pointCount points → DELETE activity $remoteId → ${response.code()}"
                        )
                    } catch (e: Exception) {
                        AppLog.w("RECOVERY", "Discard: DELETE failed for $remoteId: ${e.message}")
                    }
                }
            }
            // The prefs are cleared whatever the delete did, so the dialog is not offered again
            // for this session.
            prefs.edit()
                .remove("live_sync_activity_id")
                .remove("live_sync_last_index")
                .remove("final_drain_failed")
                .apply()
            TrackingPointsPersistence.clear(ctx)
            TrackingPointsPersistence.clearRaw(ctx)
            _uiState.update { it.copy(recoverablePointsCount = 0, hasRecoverableSession = false) }
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // LIVE TRACKING
    // ══════════════════════════════════════════════════════════════════

    internal suspend fun sendLivePosition() {
        // Nothing is sent before the first point exists; only the latest point is shared.
        val point = _uiState.value.trackingPoints.lastOrNull() ?: return
        val heading = _uiState.value.headingDeg

        try {
            // A time of 0 or less is replaced by the current time, so the request always carries a
            // valid ISO instant.
            val recordedAt = Instant.ofEpochMilli(
                if (point.time > 0) point.time else System.currentTimeMillis()
            ).atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT)

            apiService.liveApi.sendPosition(
                LivePositionRequest(
                    lat = point.lat,
                    lng = point.lng,
                    alt = point.altitude,
                    speed = point.speed?.toDouble()?.coerceAtLeast(0.0),
                    bearing = heading?.coerceAtLeast(0.0),
                    timestamp = recordedAt,
                )
            )
        } catch (e: Exception) {
            com.example.isomaps.util.AppLog.e("LiveTracking", "Failed to send position", e)
        }
    }

    fun startLiveTimer() {
        // Cancelling first keeps a single live loop even when this is called repeatedly.
        liveTimerJob?.cancel()
        liveTimerJob = viewModelScope.launch {
            while (true) {
                // The first send is immediate and later sends come every 10 s; while paused the
                // loop keeps ticking but sends nothing.
                if (!isPaused) sendLivePosition()
                kotlinx.coroutines.delay(10_000L)
            }
        }
    }

    fun stopLiveTracking() {
        liveTimerJob?.cancel()
        liveTimerJob = null
        _uiState.update { it.copy(isLiveActive = false) }
        AppLog.d("LiveTracking", "Session stopped")
    }

    fun startSyncTimer() {
        syncTimerJob?.cancel()
        syncTimerJob = viewModelScope.launch {
            while (true) {
                if (!isPaused) syncPoints()
                val hasBacklog = hasBacklog()
                // Backlog left after a round (more than 200 pending, or a failed upload) waits 93
                // s plus 10–30 s, i.e. 103–123 s. When caught up it waits 10–30 s.
                kotlinx.coroutines.delay(if (hasBacklog) 93_000L + (10_000L..30_000L).random() else (10_000L..30_000L).random())
            }
        }
    }

    /**
     * True while points exist past the last confirmed index, e.g. index 400 with 530 points.
     */
    internal fun hasBacklog(): Boolean = lastSyncedIndex < _uiState.value.trackingPoints.size

    internal suspend fun createSyncActivity() {
        val activity = _uiState.value.selectedActivity ?: return
        // Calling again while an id exists does nothing, so one session never creates two server
        // activities.
        if (syncActivityId != null) {
            com.example.isomaps.util.AppLog.d("LIVE_SYNC", "createSyncActivity skipped — id déjà défini ($syncActivityId)")
            return
        }
        try {
            val now = Instant.now().atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT)
            val activityId = activity.id
            val prefs = SecurePrefs.get(getApplication<Application>())
            val response = apiService.hikeApi.createHike(
                Hike(
                    name = "Recording",
                    date = now,
                    activity_id = activityId,
                    distance = 0.0,
                    elevation_gain = 0.0,
                    locale = java.util.Locale.getDefault().toLanguageTag(),
                    // UUID de session tracking, créé une seule fois puis réutilisé
                    client_uuid = prefs
                        .getString("tracking_session_uuid", null)
                        ?: java.util.UUID.randomUUID().toString().also {
                            prefs.edit().putString("tracking_session_uuid", it).apply()
                        },
                )
            )
            if (response.isSuccessful) {
                // A successful response with no body leaves the id null, and callers then fall
                // back to the live timer.
                syncActivityId = response.body()?.activityId
                // A new server activity starts empty, so all local points become backlog.
                lastSyncedIndex = 0
                com.example.isomaps.util.AppLog.d("LIVE_SYNC", "Activity created id=$syncActivityId")
            } else {
                AppLog.w("LIVE_SYNC", "createHike failed: ${response.code()}")
            }
        } catch (e: Exception) {
            com.example.isomaps.util.AppLog.e("LIVE_SYNC", "createHike error: ${e.message}", e)
        }
    }

    /**
     * Returns true when nothing is pending or a batch was accepted, and false when there is no
     * server activity or the upload failed; the drain loop in `stopTracking` stops on false.
     */
    internal suspend fun syncPoints(): Boolean = syncMutex.withLock {
        val aid = syncActivityId ?: return false
        val pts = _uiState.value.trackingPoints
        if (lastSyncedIndex >= pts.size) return true
        // Example: index 400 and 530 points gives end 530, a batch of 130; with 900 points it
        // gives end 600.
        val end = minOf(lastSyncedIndex + 200, pts.size)
        // Trier les points par temps croissant pour garantir l'ordre chronologique strict
        val batch = pts.subList(lastSyncedIndex, end).sortedBy { it.time }
        if (batch.isEmpty()) return true
        val syncPoints = batch.map { p ->
            val ts = Instant.ofEpochMilli(if (p.time > 0) p.time else System.currentTimeMillis())
                .atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT)
            // Ne pas décaler les coordonnées : skip lat/lng si (0,0)
            val hasCoords = p.lat != 0.0 || p.lng != 0.0
            SyncPoint(
                lat = if (hasCoords) p.lat else null,
                lng = if (hasCoords) p.lng else null,
                elevation = p.altitude, speed = p.speed?.toDouble(),
                heart_rate = p.heart_rate, cadence = p.cadence, power = p.power,
                accuracy = p.accuracy?.toDouble(), ts = ts,
            )
        }
        try {
            val response = apiService.hikeApi.syncActivityPoints(
                aid,
                SyncPointsRequest(points = syncPoints)
            )
            // The index is not advanced, so the same slice is sent again on the next round.
            if (!response.isSuccessful) {
                com.example.isomaps.util.AppLog.w("LIVE_SYNC", "sync failed: ${response.code()} — will retry next cycle")
                return false
            }
            val body = response.body()
            com.example.isomaps.util.AppLog.d("LIVE_SYNC", "synced ${syncPoints.size} received=${body?.received} total=${body?.total}")

            // ── Enrichissement épisodique via dem_elevations ──
            // Le backend peut renvoyer des élévations DEM en deux formats :
            //   - array positionnel : [430.0, 435.0, ...] (avec null en fin de batch)
            //   - array d'objets : [{lat, lng, ts, elevation}, ...]
            // On parse via kotlinx JsonArray et on construit la map matchkey → elevation.
            val enriched = parseDemElevations(body?.dem_elevations, batch)

            if (enriched.isNotEmpty()) {
                _uiState.update { state ->
                    val updated = state.trackingPoints.toMutableList()
                    // Walks the unsorted slice so each index matches a position in the state list.
                    // Elevations are looked up by key, which also matches points whose order
                    // changed in the sorted batch.
                    pts.subList(lastSyncedIndex, end).forEachIndexed { i, p ->
                        val key = matchKey(p.lat, p.lng, tsForPoint(p))
                        val enrichedAlt = enriched[key]
                            ?: enriched[matchKey(p.lat, p.lng, "")]
                        if (enrichedAlt != null) {
                            val idx = lastSyncedIndex + i
                            // Guards against the list having shrunk since `pts` was read.
                            if (idx < updated.size) {
                                updated[idx] = p.copy(altitude = enrichedAlt)
                            }
                        }
                    }
                    // The state update reads the current list, so points added during the request
                    // are kept, and the elevation gain is recomputed over all of them.
                    state.copy(
                        trackingPoints = updated,
                        elevationGain = computeElevationGain(updated),
                    )
                }
            }

            lastSyncedIndex = end
            val app = getApplication<Application>()
            SecurePrefs.get(app).edit().putInt("live_sync_last_index", lastSyncedIndex).apply()
            // Saves the points after enrichment, so recovered sessions keep the server elevations.
            TrackingPointsPersistence.save(app, _uiState.value.trackingPoints)
            true
        } catch (e: Exception) {
            com.example.isomaps.util.AppLog.e("LIVE_SYNC", "sync error: ${e.message}", e)
            false
        }
    }

    // Fusionne les points locaux et récupérés, dédoublonnés à la seconde près
    private fun mergePoints(local: List<TrackingPoint>, recovered: List<RecoveredPoint>): List<TrackingPoint> {
        // Local points take their slot first, so a recovered point with the same second is
        // dropped. Two local points in one second keep only the later one.
        val bySecond = local.associateBy { (it.time / 1000L).toInt() }.toMutableMap()
        for (p in recovered) {
            // Recovered points whose timestamp does not parse as an ISO instant are skipped.
            val ms = runCatching { Instant.parse(p.ts).toEpochMilli() }.getOrNull() ?: continue
            val sec = (ms / 1000L).toInt()
            if (!bySecond.containsKey(sec)) {
                bySecond[sec] = TrackingPoint(
                    lat = p.lat,
                    lng = p.lng,
                    time = ms,
                    altitude = p.alt,
                    heart_rate = p.heart_rate,
                    cadence = p.cadence,
                    power = p.power,
                )
            }
        }
        return bySecond.values.sortedBy { it.time }
    }

    /**
     * `Locale.US` forces a dot as the decimal separator, and six decimals round both sides alike.
     * Example: (45.1234567, 6.1, ts) gives "45.123457,6.100000,ts".
     */
    private fun matchKey(lat: Double, lng: Double, ts: String): String =
        String.format(Locale.US, "%.6f,%.6f,%s", lat, lng, ts)

    private fun tsForPoint(p: TrackingPoint): String =
        Instant.ofEpochMilli(if (p.time > 0) p.time else System.currentTimeMillis())
            .atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT)

    private fun parseDemElevations(element: JsonElement?, batch: List<TrackingPoint>): Map<String, Double> {
        val array = element as? JsonArray ?: return emptyMap()
        if (array.isEmpty()) return emptyMap()
        // The format is decided by the first non-null entry: objects mean keyed entries, anything
        // else means one value per batch position.
        val first = array.firstOrNull { it !is JsonNull }
        if (first is JsonObject) {
            return array.mapNotNull { el ->
                val obj = el as? JsonObject ?: return@mapNotNull null
                val lat = obj["lat"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: return@mapNotNull null
                val lng = obj["lng"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: return@mapNotNull null
                val elevation = obj["elevation"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: return@mapNotNull null
                // An absent or null `ts` becomes "", which is matched by the fallback key in
                // `syncPoints`.
                val ts = obj["ts"]?.jsonPrimitive?.takeIf { it !is JsonNull }?.content ?: ""
                matchKey(lat, lng, ts) to elevation
            }.toMap()
        }
        return array.mapIndexedNotNull { i, el ->
            if (i >= batch.size) return@mapIndexedNotNull null
            val elevation = (el as? JsonPrimitive)?.content?.toDoubleOrNull() ?: return@mapIndexedNotNull null
            val p = batch[i]
            matchKey(p.lat, p.lng, tsForPoint(p)) to elevation
        }.toMap()
    }

    // ══════════════════════════════════════════════════════════════════
    // CAPTEURS BLE
    // ══════════════════════════════════════════════════════════════════

    private suspend fun syncSensorsIfNeeded() {
        val lastSync = SecurePrefs.get(getApplication<Application>()).getLong("ble_last_sync", 0L)
        // 86_400_000 ms is 24 h. Example: a last sync 23 h ago returns here, while one 25 h ago
        // syncs both ways.
        if (System.currentTimeMillis() - lastSync <= 86_400_000L) return
        syncSensorsFromServer()
        syncSensorsToServer()
    }

    suspend fun syncSensorsFromServer() {
        try {
            // Only entries registered from Android are considered.
            val remote = apiService.hikeApi.getUserSensors().sensors.filter { it.platform == "android" }
            val local = bleManager.savedSensors.value.toMutableList()
            var added = false
            for (entry in remote) {
                if (local.any { it.address == entry.device_id }) continue
                // Server types outside the three known ones are skipped by `continue`.
                val type = when (entry.type) {
                    "heart_rate" -> BleSensorType.HEART_RATE
                    "cycling_speed_cadence" -> BleSensorType.CADENCE
                    "cycling_power" -> BleSensorType.POWER
                    else -> continue
                }
                local.add(BleSensor(entry.device_id, entry.name, type))
                added = true
            }
            // The local copy only decides whether anything is new; each new remote sensor is then
            // passed to `bleManager.connectSensor`.
            if (added) {
                for (entry in remote) {
                    if (bleManager.savedSensors.value.any { it.address == entry.device_id }) continue
                    val type = when (entry.type) {
                        "heart_rate" -> BleSensorType.HEART_RATE
                        "cycling_speed_cadence" -> BleSensorType.CADENCE
                        "cycling_power" -> BleSensorType.POWER
                        else -> continue
                    }
                    bleManager.connectSensor(BleSensor(entry.device_id, entry.name, type))
                }
            }
            // The time is stored even when nothing was added, so the daily check waits another 24
            // h.
            SecurePrefs.get(getApplication<Application>()).edit()
                .putLong("ble_last_sync", System.currentTimeMillis())
                .apply()
        } catch (e: Exception) {
            AppLog.e("TrackingVM", "Sensor sync FROM server failed: ${e.message}")
        }
    }

    suspend fun syncSensorsToServer() {
        try {
            val entries = bleManager.savedSensors.value.map { sensor ->
                val type = when (sensor.type) {
                    BleSensorType.HEART_RATE -> "heart_rate"
                    BleSensorType.CADENCE -> "cycling_speed_cadence"
                    BleSensorType.POWER -> "cycling_power"
                }
                SensorSyncEntry(sensor.address, sensor.name, type)
            }
            // Sends the full saved list in one request, including an empty list when no sensor is
            // saved.
            apiService.hikeApi.putUserSensors(SensorsSyncRequest("android", entries))
            SecurePrefs.get(getApplication<Application>()).edit()
                .putLong("ble_last_sync", System.currentTimeMillis())
                .apply()
        } catch (e: Exception) {
            AppLog.e("TrackingVM", "Sensor sync TO server failed: ${e.message}")
        }
    }

    // GPS location collector — reads from the foreground service shared flow
    private val locationFlowCollector = viewModelScope.launch {
        // The collector starts at construction. An exception from the flow ends collection for the
        // rest of the view-model's life and is only logged.
        try {
            // Each fix from the service becomes a tracking point (processLocation), as its comment says.
            TrackingForegroundService.locationFlow.collect { loc ->
                processLocation(loc)
                // Every location restarts the 5-second sensor upload wait.
                scheduleSensorSync()
            }
        } catch (e: Exception) {
            AppLog.e("TrackingVM", "Location flow error", e)
        }
    }

    /** Debounce — reset on every new GPS point. */
    private fun scheduleSensorSync() {
        sensorSyncDebounceJob?.cancel()
        // Example: with locations arriving every second, the upload never runs until they stop for
        // 5 s.
        sensorSyncDebounceJob = viewModelScope.launch {
            delay(5000L)
            syncSensorsToServer()
        }
    }

    private fun saveTrackingPointsSnapshot() {
        viewModelScope.launch {
            // The point list is read when the coroutine runs, not when this function is called.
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
        // Runs on the IO dispatcher because the elevation request and cache reads happen here.
        viewModelScope.launch(Dispatchers.IO) {
            elevationService.maybeFetchFor(
                _uiState.value.trackingPoints,
                apiService.elevationApi
            )
            // The cache key uses the same six-decimal `Locale.US` format as the one the lookup
            // expects; a missing entry keeps the point's own altitude.
            val withElevation = _uiState.value.trackingPoints.map { p ->
                p.copy(altitude = elevationService.cache.get(
                    String.format(java.util.Locale.US, "%.6f,%.6f", p.lat, p.lng)
                ) ?: p.altitude)
            }
            // maybeRecalcPace: l'horodatage de l'allure n'avance que toutes les 5s
            val now = System.currentTimeMillis()
            // The pace timestamp is set on the first call, then moves forward only when at least
            // 5000 ms have passed.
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

    /** Create the sync activity, then start live sync if a joggingId is available, else the local live timer. */
    private fun startLiveSyncTimer() {
        viewModelScope.launch {
            createSyncActivity()
            if (syncActivityId != null) {
                startSyncTimer()
                // The id and a zero index are stored right away, so an interruption from here on
                // can be recovered against this server activity.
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
