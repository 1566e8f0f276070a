/*
 * Drives one orienteering event, identified by the QR token, from loading through punching to the
 * trace upload after the race. The event is fetched once when the ViewModel is created and cached
 * in SharedPreferences. On an HTTP error or exception, the cached copy is used instead, and
 * routeToPhase then picks JOIN or PUNCH_CARD depending on whether a start token is stored. Each
 * punch is first appended to a per-event buffer in preferences and then sent as a multipart
 * request; accepted punches are marked synced, and network failures stay buffered until
 * replayOfflinePunches resends them. The UI reads state only through the read-only StateFlow views
 * of the underscore flows.
 */
package com.example.isomaps.viewmodel

import android.content.Context
import android.location.Location
import android.util.Base64
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.BufferedPunch
import com.example.isomaps.model.OrienteeringEvent
import com.example.isomaps.model.OrienteeringEventResponse
import com.example.isomaps.model.OrienteeringTraceCreateRequest
import com.example.isomaps.model.OrienteeringTrackPoint
import com.example.isomaps.model.OrienteeringTrackRequest
import com.example.isomaps.model.SegPointReq
import com.example.isomaps.model.SegmentReq
import com.example.isomaps.model.SegmentsRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.services.OrienteeringLiveService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.formatDuration
import com.isomaps.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.Instant
import java.util.UUID
import com.example.isomaps.model.OrienteeringAttempt
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.model.OrienteeringCourse
import com.example.isomaps.model.OrienteeringLeaderboardResponse
import com.example.isomaps.model.OrienteeringParticipant
import com.example.isomaps.model.OrienteeringPunchDetail

/**
 * qrToken is both the path parameter of the event, attempt and punch calls and the suffix of every
 * per-event preference key, so one instance serves exactly one event.
 */
class OrienteeringViewModel(
    internal val api: ApiService,
    internal val context: Context,
    internal val qrToken: String,
) : ViewModel() {

    /**
     * One private preferences file holds the event cache, start token, start time, punch buffer
     * and personal best for every event. Keys that end in the QR token keep these apart per event.
     */
    internal val prefs = context.getSharedPreferences("orienteering", Context.MODE_PRIVATE)
    /**
     * The same Json instance encodes and decodes both the cached event response and the punch
     * buffer. ignoreUnknownKeys lets responses with extra fields still decode.
     */
    internal val json = Json { ignoreUnknownKeys = true }

    // --- State ---
    internal val _phase = MutableStateFlow(OrienteeringPhase.LOADING)
    /**
     * Stays LOADING when neither the network nor the cache yields an event; in that case only
     * _error is set.
     */
    val phase: StateFlow<OrienteeringPhase> = _phase

    internal val _event = MutableStateFlow<OrienteeringEvent?>(null)
    val event: StateFlow<OrienteeringEvent?> = _event

    internal val _course = MutableStateFlow<OrienteeringCourse?>(null)
    val course: StateFlow<OrienteeringCourse?> = _course

    internal val _controlPoints = MutableStateFlow<List<OrienteeringControlPoint>>(emptyList())
    val controlPoints: StateFlow<List<OrienteeringControlPoint>> = _controlPoints

    /**
     * Filled optimistically by punchControl before the server answers, and rebuilt from the whole
     * buffer by routeToPhase. It therefore includes punches the server has not accepted.
     */
    internal val _punchedIds = MutableStateFlow<Set<Int>>(emptySet())
    val punchedIds: StateFlow<Set<Int>> = _punchedIds

    /**
     * Only ever read back from the started_at preference in routeToPhase, as the raw stored
     * string.
     */
    internal val _startedAt = MutableStateFlow<String?>(null)
    val startedAt: StateFlow<String?> = _startedAt

    internal val _finishedAt = MutableStateFlow<String?>(null)

    internal val _durationSeconds = MutableStateFlow<Int?>(null)
    /**
     * Used in the trace name; when it is null, the name shows a duration of 0.
     */
    val durationSeconds: StateFlow<Int?> = _durationSeconds

    internal val _displayName = MutableStateFlow("")
    val displayName: StateFlow<String> = _displayName

    internal val _participant = MutableStateFlow<OrienteeringParticipant?>(null)

    internal val _punches = MutableStateFlow<List<OrienteeringPunchDetail>>(emptyList())
    val punches: StateFlow<List<OrienteeringPunchDetail>> = _punches

    private val _leaderboard = MutableStateFlow<OrienteeringLeaderboardResponse?>(null)
    val leaderboard: StateFlow<OrienteeringLeaderboardResponse?> = _leaderboard

    internal val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    internal val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    val nearbyControlPoint: StateFlow<OrienteeringControlPoint?> = MutableStateFlow(null)

    private val _nearbyDistance = MutableStateFlow<Double?>(null)
    val nearbyDistance: StateFlow<Double?> = _nearbyDistance

    internal val _isDownloadingMap = MutableStateFlow(false)
    val isDownloadingMap: StateFlow<Boolean> = _isDownloadingMap
    internal val _offlineProgress = MutableStateFlow(0f)
    val offlineProgress: StateFlow<Float> = _offlineProgress
    internal val _mapDownloaded = MutableStateFlow(false)
    val mapDownloaded: StateFlow<Boolean> = _mapDownloaded

    /**
     * Starting the load here ties it to viewModelScope, so the request is cancelled if the
     * ViewModel is cleared before it returns.
     */
    init {
        viewModelScope.launch {
            loadEvent()
        }
    }

    /**
     * Null until postOrienteeringPBToGhost gets a response body, which separates "not loaded yet"
     * from an empty attempt list.
     */
    val _myAttempts = MutableStateFlow<List<OrienteeringAttempt>?>(null)
    val myAttempts: StateFlow<List<OrienteeringAttempt>?> = _myAttempts

    init {
        mutableMapOf<String, Any?>()
    }

    // ── Load event (once, no polling) ──────────────────────────────────

    private suspend fun loadEvent() {
        // Clearing the old error first means a retry does not keep showing the previous failure
        // while loading.
        _isLoading.value = true
        _error.value = null

        try {
            val response = api.orienteeringApi.getEvent(qrToken)
            val body = response.body()
            // Only a successful response with a body is cached and applied. Any HTTP error falls
            // through to the cache.
            if (response.isSuccessful && body != null) {
                // Keep a copy so the event can be reopened without network
                prefs.edit()
                    .putString(
                        "orienteering_event_$qrToken",
                        json.encodeToString(OrienteeringEventResponse.serializer(), body),
                    )
                    .apply()
                _event.value = body.event
                _course.value = body.course
                _controlPoints.value = body.controlPoints
                routeToPhase()
            } else if (loadFromCache() == null) {
                // Reached only when loadFromCache returns null, meaning there is no cached copy or
                // it could not be decoded.
                _error.value = "Failed to load event"
            }
        } catch (e: Exception) {
            // Exceptions such as network or parse errors get the same cache fallback; the
            // exception message is shown when nothing was cached.
            if (loadFromCache() == null) {
                _error.value = e.message ?: "Failed to load event"
            }
        } finally {
            // Runs on every path, including when the cache was restored, so the spinner always
            // stops.
            _isLoading.value = false
        }
    }

    /** Restores the event from the cached response; returns true on success, null otherwise. */
    internal fun loadFromCache(): Boolean? {
        // With no cached string, no state is touched.
        val cached = prefs.getString("orienteering_event_$qrToken", null) ?: return null
        return try {
            // Decoding happens before any flow is assigned, so a corrupt cache leaves the state
            // unchanged and returns null.
            val response = json.decodeFromString(OrienteeringEventResponse.serializer(), cached)
            _event.value = response.event
            _course.value = response.course
            _controlPoints.value = response.controlPoints
            // The cached path routes the same way as the network path, so an event reopened
            // offline resumes the race when a start token is stored.
            routeToPhase()
            true
        } catch (e: Exception) {
            null
        }
    }

    fun routeToPhase() {
        val storedStartToken = getStartToken()
        if (storedStartToken == null) {
            // No stored token → need to join
            _phase.value = OrienteeringPhase.JOIN
            // Without a start token, nothing is restored from the buffer or the stored start time.
            return
        }

        // Stored token: restore the race from local state and resend pending punches
        viewModelScope.launch {
            // Restored from the preferences in a coroutine, after the JOIN check has already
            // returned for devices without a token.
            _startedAt.value = prefs.getString("orienteering_started_at_$qrToken", null)
            // Every buffered control counts as punched, synced or not, so the punch card matches
            // what the runner tapped.
            _punchedIds.value = getBufferedPunches().map { it.controlPointId }.toSet()
            _phase.value = OrienteeringPhase.PUNCH_CARD
            // Runs after the phase switch; only unsynced entries are resent.
            replayOfflinePunches()
        }
    }

    fun finishRace() {
        // Without a stored start token, finishing does nothing.
        val token = getStartToken() ?: return
        // The first commit's finish (JoinEventAction kind 1): the finish API and its times, the trace,
        // the cleanup, the live service stopped, the personal best, the recap.
        viewModelScope.launch { JoinEventAction(this@OrienteeringViewModel, token, 1)() }
    }

    // ── Session storage ──────────────────────────────────────────────

    /** The token of the race started on this device, kept per event in the preferences. */
    var startToken: String?
        @JvmName("startTokenValue") get() = getStartToken()
        /**
         * A null assignment is ignored, so this property cannot clear the token; cleanupSession
         * removes the key instead.
         */
        @JvmName("startTokenValue") set(value) { if (value != null) setStartToken(value) }

    /** Buffered punches of this event, including those already sent. */
    val bufferedPunches: List<BufferedPunch>
        /**
         * Reads and decodes the preference on every access, returning a fresh list.
         */
        @JvmName("bufferedPunchesValue") get() = getBufferedPunches()

    /**
     * Reloads this runner's attempts after a finish and keeps the best time (fastest finished,
     * non-abandoned attempt) as the personal best the ghost runner replays.
     */
    suspend fun postOrienteeringPBToGhost() {
        try {
            val response = api.orienteeringApi.getMyAttempts(qrToken)
            // An HTTP error yields a null body and returns without changing myAttempts or the
            // stored best.
            val body = response.body() ?: return
            _myAttempts.value = body.attempts
            // Example: attempts of 600 s abandoned, 720 s, and one still without a duration give a
            // best of 720 s. With no qualifying attempt, minByOrNull returns null and nothing is
            // stored.
            val best = body.attempts.filter { !it.isAbandon && it.durationSeconds != null }.minByOrNull { it.durationSeconds!! }
            if (best != null) {
                // The seconds and the attempt id are written together under per-event keys,
                // overwriting the previous best on each refresh.
                prefs.edit().putInt("orienteering_pb_seconds_$qrToken", best.durationSeconds!!)
                    .putInt("orienteering_pb_attempt_$qrToken", best.id).apply()
            }
        } catch (e: Exception) {
            // Failures are only logged, and the previously stored best stays in place.
            Log.w("OrienteeringVM", "PB refresh failed: ${e.message}")
        }
    }

    fun getStartToken(): String? {
        return prefs.getString("orienteering_start_token_$qrToken", null)
    }

    private fun setStartToken(token: String) {
        prefs.edit().putString("orienteering_start_token_$qrToken", token).apply()
    }

    internal fun getDeviceUuid(): String {
        // The key has no QR token, so one UUID is shared by all events and survives
        // cleanupSession.
        val stored = prefs.getString("orienteering_device_uuid", null)
        if (stored != null) return stored
        val generated = UUID.randomUUID().toString()
        prefs.edit().putString("orienteering_device_uuid", generated).apply()
        return generated
    }

    internal fun cleanupSession() {
        // Removes the per-event race state and the shared active-token key. The personal-best keys
        // and the device UUID are left in place.
        prefs.edit()
            .remove("orienteering_active_qr_token")
            .remove("orienteering_start_token_$qrToken")
            .remove("orienteering_punch_buffer_$qrToken")
            .remove("orienteering_event_$qrToken")
            .remove("orienteering_participant_$qrToken")
            .remove("orienteering_started_at_$qrToken")
            .apply()
        AppLog.push("D", "OrienteeringVM", "Session cleaned up for $qrToken", null)
    }

    fun getBufferedPunches(): List<BufferedPunch> {
        val stored = prefs.getString("orienteering_punch_buffer_$qrToken", null)
        if (stored != null) {
            try {
                // If this decode throws, the buffer is treated as empty on this read, though the
                // stored string itself stays in place.
                return json.decodeFromString(ListSerializer(BufferedPunch.serializer()), stored)
            } catch (e: Exception) {
                // An unreadable buffer is treated as empty
            }
        }
        return emptyList()
    }

    fun saveBufferedPunches(punches: List<BufferedPunch>) {
        // Replaces the whole stored list, so callers must read, modify and write back the complete
        // buffer.
        prefs.edit()
            .putString(
                "orienteering_punch_buffer_$qrToken",
                json.encodeToString(ListSerializer(BufferedPunch.serializer()), punches),
            )
            .apply()
    }

    internal fun replayOfflinePunches() {
        // Entries already accepted by the server are skipped.
        val pending = getBufferedPunches().filter { !it.synced }
        if (pending.isEmpty()) return
        // Without a start token there is nothing to attach the punches to, so none are sent.
        val token = getStartToken() ?: return
        viewModelScope.launch {
            // Punches are sent one after another in buffer order within a single coroutine. The
            // rejection strings returned here are not passed to _error.
            for (punch in pending) {
                // The photo bytes are decoded with the same NO_WRAP flag that punchControl uses
                // when encoding them for the buffer.
                sendPunchToServer(
                    startToken = token,
                    controlPointId = punch.controlPointId,
                    latitude = punch.lat,
                    longitude = punch.lng,
                    clientTimestamp = punch.punchedAt,
                    photo = punch.photoData?.let { Base64.decode(it, Base64.NO_WRAP) },
                    bypass = punch.bypass,
                )
            }
        }
    }

    // ── Punch ─────────────────────────────────────────────────────────

    fun punchControl(
        controlPointId: Int,
        latitude: Double,
        longitude: Double,
        proximityData: ByteArray?,
        bypass: Boolean,
        accuracy: Double,
        heading: Double,
    ) {
        // Without a start token the tap is dropped entirely and not buffered.
        val token = getStartToken() ?: return
        // The ISO-8601 UTC time of the tap is stored, so a later replay still sends the original
        // punch time.
        val clientTimestamp = Instant.now().toString()
        val currentBuffer = getBufferedPunches().toMutableList()
        val encodedProximity = proximityData?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

        // Persist to buffer first — never lose a punch.
        currentBuffer += BufferedPunch(
            controlPointId,
            latitude,
            longitude,
            clientTimestamp,
            encodedProximity,
            bypass = bypass,
        )
        // The buffer is written before any network call. A failed or killed send therefore leaves
        // the punch available for replayOfflinePunches.
        saveBufferedPunches(currentBuffer)
        // Adding to a set means punching the same control twice does not change the card.
        _punchedIds.value = _punchedIds.value + controlPointId

        // Attempt optimistic server send; network failures stay in the buffer for a later retry.
        viewModelScope.launch {
            // The raw bytes go out directly, while the buffered copy keeps the Base64 string for
            // replay.
            val rejection = sendPunchToServer(
                startToken = token,
                controlPointId = controlPointId,
                latitude = latitude,
                longitude = longitude,
                clientTimestamp = clientTimestamp,
                photo = proximityData,
                bypass = bypass,
            )
            // Only a server rejection is shown; a network failure returns null and stays silent.
            if (rejection != null) {
                _error.value = rejection
            }
        }
    }

    /**
     * Sends one punch. Returns null when accepted or when the network failed (the punch stays
     * buffered), otherwise the rejection reason.
     */
    internal suspend fun sendPunchToServer(
        startToken: String,
        controlPointId: Int,
        latitude: Double,
        longitude: Double,
        clientTimestamp: String,
        photo: ByteArray?,
        bypass: Boolean,
    ): String? {
        try {
            // The photo part is omitted when there are no bytes; every other field is sent as a
            // text/plain part.
            val photoPart = photo?.let {
                MultipartBody.Part.createFormData(
                    "photo",
                    "punch.jpg",
                    it.toRequestBody("image/jpeg".toMediaTypeOrNull()),
                )
            }
            // bypass is sent as "1" or "0", and the numbers as their Kotlin toString forms.
            val response = api.orienteeringApi.punch(
                startToken,
                controlPointId.toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                latitude.toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                longitude.toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                clientTimestamp.toRequestBody("text/plain".toMediaTypeOrNull()),
                photoPart,
                (if (bypass) "1" else "0").toRequestBody("text/plain".toMediaTypeOrNull()),
            )
            if (response.isSuccessful) {
                // A success without a body returns before the buffer is updated, so that punch
                // stays unsynced.
                val body = response.body() ?: return null
                // The buffer is re-read here rather than reusing a captured list, so punches added
                // while the request was in flight are kept. Every entry with this control id is
                // marked synced.
                val updated = getBufferedPunches().map { punch ->
                    if (punch.controlPointId == controlPointId) punch.copy(synced = true) else punch
                }
                saveBufferedPunches(updated)
                // When the server reports the runner as finished, the finish runs here, while the
                // start token is still stored.
                if (body.participantStatus == "finished") {
                    finishRace()
                }
                return null
            }
            // An unreadable or missing error body becomes an empty string and maps to punch_error.
            val errorText = response.errorBody()?.string() ?: ""
            // The first matching substring wins. For example, a body containing both too_far and
            // out_of_order yields too_far.
            return when {
                "too_far" in errorText -> "too_far"
                "out_of_order" in errorText -> "out_of_order"
                "already_finished" in errorText -> "already_finished"
                else -> "punch_error"
            }
        } catch (e: Exception) {
            // Every exception is treated as offline: the punch stays unsynced and the caller shows
            // no error.
            AppLog.push("D", "OrienteeringVM", "Punch buffered offline: cp=$controlPointId", null)
            return null
        }
    }

    // ── Trace upload ──────────────────────────────────────────────────

    internal suspend fun saveAsTrace() {
        try {
            val trackPoints = OrienteeringLiveService.trackPoints
            // The copy and the clear happen under the shared list's lock, so points appended by
            // the service in between are not lost. The points are consumed even if a later upload
            // fails.
            val points = synchronized(trackPoints) {
                trackPoints.toList().also { trackPoints.clear() }
            }
            // At least two points are needed for any distance or segment.
            if (points.size < 2) {
                AppLog.push("D", "OrienteeringVM", "Not enough GPS points to save trace (${points.size})", null)
                return
            }

            var distance = 0.0
            var elevationGain = 0.0
            var elevationLoss = 0.0
            // Example with elevations 100, 105 and 102 m: the gain is 5 and the loss is 3.
            // Distance sums the great-circle meters between consecutive points.
            for (i in 1 until points.size) {
                val previous = points[i - 1]
                val current = points[i]
                val results = FloatArray(1)
                // The distance in meters is written into results[0].
                Location.distanceBetween(previous.lat, previous.lng, current.lat, current.lng, results)
                distance += results[0]
                val delta = current.elevation - previous.elevation
                if (delta > 0.0) {
                    elevationGain += delta
                } else {
                    // delta is zero or negative here, so subtracting it adds its absolute value; a
                    // flat step adds nothing.
                    elevationLoss -= delta
                }
            }

            // The app title is used when no event is loaded.
            val eventName = _event.value?.name ?: context.getString(R.string.orienteering_title)
            val traceName = "$eventName \u2014 ${formatDuration((_durationSeconds.value ?: 0).toLong())}"
            // The trace is created from the totals first, and its returned id is then needed to
            // upload the geometry.
            val createResponse = api.hikeApi.createOrienteeringTrace(
                OrienteeringTraceCreateRequest(
                    name = traceName,
                    distance = distance,
                    elevationGain = elevationGain,
                    elevationLoss = elevationLoss,
                ),
            )
            if (!createResponse.isSuccessful) {
                val message = "Create trace failed: ${createResponse.code()}"
                Log.e("OrienteeringVM", message)
                AppLog.push("E", "OrienteeringVM", message, null)
                return
            }
            val traceId = createResponse.body()?.traceId
            if (traceId == null) {
                Log.e("OrienteeringVM", "Create trace: no ID returned")
                AppLog.push("E", "OrienteeringVM", "Create trace: no ID returned", null)
                return
            }

            val segmentPoints = points.map {
                // Milliseconds become fractional seconds, for example 1500 ms becomes 1.5.
                SegPointReq(it.lat, it.lng, it.elevation, it.timeMs / 1000.0)
            }
            // The success log below is written only when the server accepts the geometry.
            val geometryResponse =
                api.hikeApi.uploadTraceGeometry(traceId, SegmentsRequest(listOf(SegmentReq(segmentPoints))))
            if (!geometryResponse.isSuccessful) {
                val message = "Upload trace geometry failed: ${geometryResponse.code()}"
                Log.e("OrienteeringVM", message)
                AppLog.push("E", "OrienteeringVM", message, null)
            } else AppLog.push(
                "D",
                "OrienteeringVM",
                "Trace $traceId saved (${points.size} pts, ${distance.toInt()}m, D+${elevationGain.toInt()}m)",
                null,
            )

            // Send the raw track to the orienteering service for course matching
            try {
                // The track is sent whether or not the geometry upload succeeded; only exceptions
                // before this point skip it.
                val trackRequest = OrienteeringTrackRequest(
                    points.map { OrienteeringTrackPoint(it.lat, it.lng, it.timeMs / 1000.0) },
                )
                val orienteeringApi = api.orienteeringApi
                // Returning here ends the whole of saveAsTrace, but only after the trace itself
                // has been created.
                val startToken = getStartToken() ?: return
                val trackResponse = orienteeringApi.postTrack(startToken, trackRequest)
                // A missing body logs matched as null with an empty reason.
                val matched = trackResponse.body()?.matched
                val reason = trackResponse.body()?.reason ?: ""
                AppLog.push("D", "OrienteeringVM", "Track envoye: $matched $reason", null)
            } catch (e: Exception) {
                val message = "Track error: ${e.message}"
                Log.e("OrienteeringVM", message)
                AppLog.push("E", "OrienteeringVM", message, null)
            }
        } catch (e: Exception) {
            // Catches failures from the snapshot up to the geometry upload; the points already
            // removed from the shared list are not restored.
            val message = "Save trace error: ${e.message}"
            Log.e("OrienteeringVM", message, e)
            AppLog.push("E", "OrienteeringVM", message, e)
        }
    }
}
