/*
 * Drives the search dialog through one UiState flow, which every step replaces with a copy, so
 * fields a step does not name keep their values. A text query runs in searchJob, which a newer
 * query or clear cancels so that only the latest result is written. Voice input runs
 * startRecording, which starts the recorder and a job sampling its level into 24 bars.
 * submitRecording then takes the finished file and puts its transcript into voiceTranscript;
 * cancelRecording and reset stop both the recorder and the sampling job.
 */
package com.example.isomaps.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.SearchInterpretRequest
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.model.SearchSuggestion
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.VoiceRecorder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

/**
 * Natural-language search: sends the typed or dictated query to `2.1/search/interpret`, records
 * voice queries and has them transcribed by `2.1/search/transcribe`. The server refuses the search
 * to accounts over their quota; [UiState.needsSubscription] then asks the caller to open the
 * paywall.
 */
class NluSearchViewModel(@get:JvmName("applicationOf") val application: Application) : AndroidViewModel(application) {

    /**
     * loading covers a text search; starting, recording, processing and transcribing cover the
     * voice steps, and recordingFailed marks a failed start or transcription.
     */
    data class UiState(
        val loading: Boolean = false,
        /** Set while a conditions card is re-planned. */
        val isLoading: Boolean = false,
        val interpretation: SearchInterpretation? = null,
        val error: String? = null,
        val needsSubscription: Boolean = false,
        val starting: Boolean = false,
        val recording: Boolean = false,
        val recordingFailed: Boolean = false,
        val processing: Boolean = false,
        val transcribing: Boolean = false,
        val voiceTranscript: String? = null,
    )

    val apiService = ApiService(application)

    val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    val _suggestions = MutableStateFlow<List<SearchSuggestion>>(emptyList())
    val suggestions: StateFlow<List<SearchSuggestion>> = _suggestions.asStateFlow()
    var suggestionsLoaded = false

    /** Input level bars shown while recording, 24 values between 0.05 and 1. */
    val _levels = MutableStateFlow<List<Float>>(ArrayList(List(24) { 0.05f }))
    val levels: StateFlow<List<Float>> = _levels.asStateFlow()

    val recorder = VoiceRecorder(application)
    var levelJob: Job? = null
    /**
     * Cancelled when a new query starts and by clear, so an older response does not overwrite a
     * newer one.
     */
    private var searchJob: Job? = null

    /**
     * Locale.US keeps ASCII digits whatever the device language; no zone is appended, so the
     * server gets the device's local wall-clock time.
     */
    private fun today(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())

    fun interpret(
        query: String,
        lat: Double?,
        lng: Double?,
        focusLat: Double? = null,
        focusLng: Double? = null,
        tool: String? = null,
        toolInput: Map<String, Any?>? = null,
    ) {
        val q = query.trim()
        // A blank query is ignored and leaves the current state untouched.
        if (q.isEmpty()) return
        searchJob?.cancel()
        // The old interpretation and prompt are dropped before the request, so meanwhile the
        // screen shows only the loading state.
        _state.value = _state.value.copy(loading = true, error = null, interpretation = null, needsSubscription = false)
        searchJob = viewModelScope.launch {
            try {
                val request = SearchInterpretRequest(
                    q = q,
                    lat = lat,
                    lng = lng,
                    locale = AppLanguageManager.getLanguage(application),
                    today = today(),
                    focusLat = focusLat,
                    focusLng = focusLng,
                    tool = tool,
                    toolInput = toolInput?.mapValues { (_, v) -> v?.toString() ?: "" },
                )
                val result = apiService.searchApi.interpret(request)
                // Any of these three statuses hides the result and raises the subscription prompt
                // instead.
                val quotaReached = result.status == "needs_subscription" || result.status == "premium_required" ||
                    result.status == "limit_reached"
                _state.value = _state.value.copy(
                    loading = false,
                    interpretation = if (quotaReached) null else result,
                    needsSubscription = quotaReached,
                )
            } catch (e: CancellationException) {
                // Rethrown so that a replaced or cleared search ends without writing an error.
                throw e
            } catch (e: HttpException) {
                // Reading the error body can fail too; the body then counts as empty and only the
                // HTTP code decides.
                val body = try { e.response()?.errorBody()?.string() } catch (_: Exception) { null } ?: ""
                // 402/403 and the premium codes mean the free search quota is used up.
                val quotaReached = e.code() == 402 || body.contains("premium_required") || body.contains("limit_reached") ||
                    (e.code() == 403 && !body.contains("impersonation_read_only"))
                // For example, a 402 always sets the prompt, while a 403 whose body contains
                // impersonation_read_only only shows the error.
                _state.value = _state.value.copy(loading = false, needsSubscription = quotaReached, error = e.message())
            } catch (e: Exception) {
                AppLog.w("NluSearch", "interpret failed: ${e.message}")
                // needsSubscription stays false here, as it was set before the request started.
                _state.value = _state.value.copy(loading = false, error = e.message)
            }
        }
    }

    fun directSearch(request: PendingMapNavigation.DirectSearchReq, lat: Double?, lng: Double?) {
        // The display query is what goes through trim and the blank check; the focus and tool
        // fields pass unchanged.
        interpret(request.displayQuery, lat, lng, request.focusLat, request.focusLng, request.tool, request.toolInput)
    }

    fun startRecording() {
        // A second tap while starting or recording does nothing.
        if (_state.value.recording || _state.value.starting) return
        _state.value = _state.value.copy(starting = true, recordingFailed = false, voiceTranscript = null)
        // A start that throws counts as a failed one.
        val started = try { recorder.start() } catch (e: Exception) {
            AppLog.w("NluSearch", "recorder start failed: ${e.message}")
            false
        }
        if (!started) {
            _state.value = _state.value.copy(starting = false, recordingFailed = true)
            return
        }
        _state.value = _state.value.copy(starting = false, recording = true)
        // Only one sampling loop runs; a leftover one is stopped first.
        levelJob?.cancel()
        levelJob = viewModelScope.launch {
            while (isActive) {
                // MediaRecorder amplitude is 0..32767; the bars shift left and take the new level.
                val level = (recorder.maxAmplitude() / 32767f).coerceIn(0.05f, 1f)
                // The list stays 24 long: one value is dropped and one appended. An amplitude of
                // 16384 gives about 0.5; silence is held at the 0.05 floor.
                _levels.value = ArrayList(_levels.value.drop(1) + level)
                // At one sample every 80 ms, the 24 bars show roughly the last two seconds.
                delay(80L)
            }
        }
    }

    /**
     * Stops sampling and the recorder and returns the bars to the floor; voiceTranscript and error
     * keep their values.
     */
    fun cancelRecording() {
        levelJob?.cancel()
        levelJob = null
        recorder.cancel()
        _levels.value = ArrayList(List(24) { 0.05f })
        _state.value = _state.value.copy(starting = false, recording = false, processing = false, transcribing = false)
    }

    /**
     * The caller hands over the finished recording; the file is deleted in finally whatever the
     * outcome, cancellation included.
     */
    suspend fun submitRecording(file: File, lat: Double?, lng: Double?) {
        _state.value = _state.value.copy(processing = true, transcribing = true)
        try {
            val text = "text/plain".toMediaType()
            val audio = MultipartBody.Part.createFormData("audio", file.name, file.asRequestBody("audio/mp4".toMediaType()))
            // Language, latitude and longitude go as text parts; a missing coordinate is sent as
            // an empty string.
            val response = apiService.searchTranscribeApi.transcribe(
                audio,
                AppLanguageManager.getLanguage(application).toRequestBody(text),
                (lat?.toString() ?: "").toRequestBody(text),
                (lng?.toString() ?: "").toRequestBody(text),
            )
            val transcript = response.text?.trim()
            // The transcript is interpreted by the dialog, which also copies it into the field.
            if (response.status == "ok" && !transcript.isNullOrEmpty()) {
                // Success needs status ok and a non-blank transcript; a reply of only spaces
                // counts as a failure.
                _state.value = _state.value.copy(processing = false, transcribing = false, voiceTranscript = transcript)
            } else {
                _state.value = _state.value.copy(processing = false, transcribing = false, recordingFailed = true)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.w("NluSearch", "transcribe failed: ${e.message}")
            _state.value = _state.value.copy(processing = false, transcribing = false, recordingFailed = true, error = e.message)
        } finally {
            file.delete()
        }
    }

    /**
     * Only the prompt flag is cleared; the result and the error stay.
     */
    fun clearSubscriptionPrompt() {
        _state.value = _state.value.copy(needsSubscription = false)
    }

    /** Drops the current result and any running search. */
    fun clear() {
        searchJob?.cancel()
        searchJob = null
        // A fresh UiState resets the voice flags too, but the recorder itself keeps running; reset
        // handles that.
        _state.value = UiState()
    }

    /** Like [clear], and also stops a recording in progress. */
    fun reset() {
        // The recording check must run before clear, whose fresh UiState would erase the flags it
        // reads.
        if (_state.value.recording || _state.value.starting) cancelRecording()
        clear()
    }

    override fun onCleared() {
        // The sampling job and the recorder are stopped; searchJob ends with viewModelScope, which
        // is cancelled when the model is cleared.
        levelJob?.cancel()
        recorder.cancel()
        super.onCleared()
    }
}
