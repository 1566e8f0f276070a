/*
 * Runs one of four click actions chosen by kind. Each public constructor fixes kind and stores its
 * values in the generic flag, subject, detail, extra and targetState fields, which invoke casts
 * back. Kind 0 either prompts for location permission or, when the flag is true, resets
 * TrackingViewModel and starts a tracking session with its service, watchdog, persistence and sync
 * jobs, then may show OEM battery guidance. Kind 1 updates a poll selection and may vote, and kind
 * 2 selects a flyover music track and starts its preview. Any other kind clears a dialog and then
 * either finishes the race or selects a control point.
 */
package com.example.isomaps.navigation

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import com.example.isomaps.manager.PermissionPrimers
import com.example.isomaps.model.ChatPoll
import com.example.isomaps.model.ChatPollOption
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.network.FlyoverMusicTrackDto
import com.example.isomaps.services.TrackingForegroundService
import com.example.isomaps.ui.screens.FlyoverFilmComposerSheetTogglePreview
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.CYCLING_SLUGS
import com.example.isomaps.util.OemBatteryGuard
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.TrackingPointsPersistence
import com.example.isomaps.util.forThisDevice
import com.example.isomaps.viewmodel.OrienteeringViewModel
import com.example.isomaps.viewmodel.TrackingViewModel
import com.example.isomaps.worker.ActivitySyncWorker
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.shouldShowRationale

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// kind selects the action; the captured values are interpreted per kind
@OptIn(ExperimentalPermissionsApi::class)
class MainNavigationTrackingHandler private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val subject: Any?,
    private val detail: Any?,
    private val extra: Any?,
    private val targetState: MutableState<*>,
) : () -> Unit {
    /**
     * Poll constructor for kind 1: selected becomes flag, poll, option and onVote fill subject,
     * detail and extra, and selectedOptions is targetState.
     */
    constructor(
        poll: ChatPoll,
        selected: Boolean,
        option: ChatPollOption,
        onVote: (List<Int>) -> Unit,
        selectedOptions: MutableState<Set<Int>>,
    ) : this(1, selected, poll, option, onVote, selectedOptions)

    /**
     * Start-tracking constructor for kind 0; oemBatteryBannerBrand is stored as targetState, and
     * the flag is isOrientRunning.
     */
    constructor(
        isOrientRunning: Boolean,
        context: Context,
        locationPermissionState: PermissionState,
        trackingViewModel: TrackingViewModel,
        permissionPrimerLocationRefusedAt: MutableState<Long>,
        permissionPrimerState: MutableState<*>,
        oemBatteryBannerBrand: MutableState<OemBatteryGuard.Guidance?>,
    ) : this(0, isOrientRunning, context, locationPermissionState, trackingViewModel, oemBatteryBannerBrand)

    /**
     * Constructor for kind 2: previewState and playingState land in detail and extra and are
     * passed to the preview toggle, while selectedTrackKey is targetState.
     */
    constructor(
        selected: Boolean,
        track: FlyoverMusicTrackDto,
        selectedTrackKey: MutableState<String?>,
        previewState: MutableState<*>,
        playingState: MutableState<*>,
    ) : this(2, selected, track, previewState, playingState, selectedTrackKey)

    /**
     * Constructor for kind 3; invoke has no branch numbered 3, so this kind runs in the else
     * branch.
     */
    constructor(
        isLastControl: Boolean,
        orienteeringViewModel: OrienteeringViewModel,
        onControlSelected: (OrienteeringControlPoint, Double, Double, Boolean) -> Unit,
        point: OrienteeringControlPoint,
        dialogState: MutableState<*>,
    ) : this(3, isLastControl, orienteeringViewModel, onControlSelected, point, dialogState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val isOrientRunning = flag
                val context = subject as Context
                val locationPermissionState = detail as PermissionState
                val trackingViewModel = extra as TrackingViewModel
                val oemBatteryBannerBrand = targetState as MutableState<OemBatteryGuard.Guidance?>
                if (!isOrientRunning) {
                    // alreadyDenied is true only when the system would show no rationale and the
                    // permission_primers preferences record that the system dialog was already
                    // asked; a missing key reads as false.
                    val alreadyDenied = !locationPermissionState.status.shouldShowRationale &&
                        context.getSharedPreferences("permission_primers", Context.MODE_PRIVATE)
                            .getBoolean("locationSystemBoxAsked", false)
                    PermissionPrimers.askLocation(context, alreadyDenied)
                } else {
                    val state = trackingViewModel._uiState.value
                    // Without a selected activity, only the error message is set and no session
                    // state is reset or started.
                    if (state.selectedActivity == null) {
                        trackingViewModel._uiState.update { it.copy(errorMessage = "Select the activity before start") }
                    } else {
                        val activity = state.selectedActivity
                        // Clears per-session pause, fix, jump and bearing state so that values
                        // left from a previous session are not carried into the new one.
                        trackingViewModel.isPaused = false
                        trackingViewModel.isManuallyPaused = false
                        trackingViewModel.lastMoveOverThresholdAt = null
                        trackingViewModel.lastFixAt = 0L
                        trackingViewModel.lastRawLocation = null
                        trackingViewModel.consecutiveJumps = 0
                        trackingViewModel.lastJumpLocation = null
                        trackingViewModel.lastPositions.clear()
                        trackingViewModel.smoothedBearingDeg = null
                        // Reset the segmentor before opening a fresh segment
                        val segmentor = trackingViewModel.segmentor
                        (segmentor.globalScope as ArrayList<*>).clear()
                        segmentor.isolationScope = null
                        segmentor.scope = null
                        trackingViewModel.segmentor.startNewSegment()
                        // The counters for accepted points and last save time restart at zero
                        // along with the new segment.
                        trackingViewModel.acceptedPointsSinceLastSave = 0
                        trackingViewModel.lastPointsSaveMs = 0L
                        val preferences = SecurePrefs.get(trackingViewModel.application)
                        preferences.edit()
                            .putInt("lastUsedActivityId", activity.id)
                            .putInt("tracking_activity_id", activity.id)
                            .apply()
                        trackingViewModel.viewModelScope.launch {
                            trackingViewModel.bleManager.onActivityChange()
                        }
                        // Resets uiState in one update: tracking is turned on, points are emptied,
                        // distance and gain are zeroed, the start time is set to now, and any
                        // error and pause bookkeeping is cleared.
                        trackingViewModel._uiState.update {
                            it.copy(isTracking = true, isPaused = false, trackingPoints = emptyList(), trackingStartTime = System.currentTimeMillis(), totalDistance = 0.0, elevationGain = 0.0, errorMessage = null, lastFixAtMs = null, isAutoPaused = false, totalPausedMs = 0L, pausedAtMs = null)
                        }
                        trackingViewModel.bleManager.reconnectAll()
                        if (activity.needsGps) {
                            val application = trackingViewModel.application
                            val intent = Intent(application, TrackingForegroundService::class.java)
                                .putExtra("extra_distance_filter", activity.gps_distance_filter)
                            // startForegroundService exists from API 26; older releases fall back
                            // to startService.
                            if (Build.VERSION.SDK_INT >= 26) {
                                application.startForegroundService(intent)
                            } else {
                                application.startService(intent)
                            }
                            // Cancelling any previous watchdog first means a restart leaves only
                            // one of them running.
                            trackingViewModel.autoPauseWatchdogJob?.cancel()
                            // Checks every 10 s, skipping ticks while not tracking or paused, and
                            // calls togglePause once no fix is newer than 90 s, measured from the
                            // later of lastFixAt and the watchdog start. For example, with
                            // lastFixAt at 0 the start time is used: at 90 s the gap is not over
                            // 90000, so the first pause comes at the 100 s tick.
                            trackingViewModel.autoPauseWatchdogJob = trackingViewModel.viewModelScope.launch {
                                val watchdogStartedAt = System.currentTimeMillis()
                                while (isActive) {
                                    delay(10_000L)
                                    if (!trackingViewModel.isTracking || trackingViewModel.isPaused) continue
                                    val staleDuration = System.currentTimeMillis() - maxOf(trackingViewModel.lastFixAt, watchdogStartedAt)
                                    if (staleDuration > 90_000L) {
                                        trackingViewModel.togglePause()
                                    }
                                }
                            }
                            if (activity.slug in CYCLING_SLUGS) trackingViewModel.gradientCalculator.start()
                        } else {
                            trackingViewModel.indoorTimerJob?.cancel()
                            // The indoor loop ticks each second and ends on the first tick after
                            // isTracking turns false; the previous timer is cancelled so that only
                            // one runs.
                            trackingViewModel.indoorTimerJob = trackingViewModel.viewModelScope.launch {
                                while (isActive) {
                                    delay(1_000)
                                    val s = trackingViewModel.uiState.value
                                    if (!s.isTracking) break
                                    if (!s.isPaused) {
                                        // TrackingUiState keeps no tick count: the elapsed time is derived from trackingStartTime less the pauses
                                    }
                                }
                            }
                            AppLog.push("D", "TRACKING", "Indoor mode (no GPS): ${activity.name}", null)
                        }
                        // Lowercasing with Locale.ROOT keeps the telemetry type independent of the
                        // device locale.
                        TelemetryClient.enqueue(
                            "activity.started",
                            mapOf("type" to activity.slug.lowercase(java.util.Locale.ROOT))
                        )
                        // Points saved from an earlier session, both processed and raw, are
                        // deleted before this session's periodic saves begin.
                        TrackingPointsPersistence.clear(trackingViewModel.application)
                        TrackingPointsPersistence.clearRaw(trackingViewModel.application)
                        // Clear any stale live-sync anchors and stuck flags from a prior session
                        preferences.edit()
                            .remove("live_sync_activity_id").remove("live_sync_last_index")
                            .remove("final_drain_failed").apply()
                        // Saves the current points every 60 s while tracking, so the first save
                        // comes one minute in; the previous job is cancelled first.
                        trackingViewModel.persistenceJob?.cancel()
                        trackingViewModel.persistenceJob = trackingViewModel.viewModelScope.launch {
                            while (isActive) {
                                delay(60_000)
                                if (trackingViewModel.uiState.value.isTracking) TrackingPointsPersistence.save(trackingViewModel.application, trackingViewModel._uiState.value.trackingPoints)
                            }
                        }
                        // Sync progress and the stored session uuid are cleared for the new
                        // session, and then all pending activities are queued on the view model
                        // scope.
                        trackingViewModel.syncActivityId = null; trackingViewModel.lastSyncedIndex = 0
                        SecurePrefs.get(trackingViewModel.application).edit().remove("tracking_session_uuid").apply()
                        trackingViewModel.viewModelScope.launch { ActivitySyncWorker.enqueueAllPending(trackingViewModel.application) }
                    }
                    // Show OEM battery guidance unless it was dismissed
                    if (forThisDevice() != null && !SecurePrefs.get(context).getBoolean("oem_battery_guidance_dismissed", false)) {
                        oemBatteryBannerBrand.value = forThisDevice()
                    }
                }
            }
            1 -> {
                val selected = flag
                val poll = subject as ChatPoll
                val option = detail as ChatPollOption
                val onVote = extra as (List<Int>) -> Unit
                val selectedOptions = targetState as MutableState<Set<Int>>
                // Multi-choice polls toggle option.id in the set without voting; for example, {1,
                // 3} with option 3 selected becomes {1}. Single-choice polls replace the set and
                // vote at once.
                if (poll.allow_multiple) {
                    selectedOptions.value = if (selected) selectedOptions.value - option.id else selectedOptions.value + option.id
                } else {
                    selectedOptions.value = setOf(option.id)
                    onVote(listOf(option.id))
                }
            }
            2 -> {
                val selected = flag
                val track = subject as FlyoverMusicTrackDto
                val selectedTrackKey = targetState as MutableState<String?>
                // Tapping the track that is already selected does nothing; otherwise its key is
                // stored and its preview is toggled with a final argument of true.
                if (!selected) {
                    selectedTrackKey.value = track.key
                    FlyoverFilmComposerSheetTogglePreview(detail as MutableState<*>, extra as MutableState<*>, track.key, track.preview_url, true)
                }
            }
            else -> {
                val isLastControl = flag
                val orienteeringViewModel = subject as OrienteeringViewModel
                val onControlSelected = detail as (OrienteeringControlPoint, Double, Double, Boolean) -> Unit
                val point = extra as OrienteeringControlPoint
                (targetState as MutableState<Any?>).value = null
                // The dialog state is cleared before either path. The last control finishes the
                // race, and any other control is reported with its lat, lng and true.
                if (isLastControl) {
                    orienteeringViewModel.finishRace()
                } else {
                    onControlSelected(point, point.lat, point.lng, true)
                }
            }
        }
    }
}
