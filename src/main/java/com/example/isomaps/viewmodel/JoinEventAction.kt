/*
 * Runs one orienteering step against the server and writes the outcome into the view model's state
 * fields, with the step chosen by an integer code given at construction. Joining stores the start
 * token and moves to BRIEF. Starting records the start time in shared preferences, switches to
 * RACING and starts the live service. Finishing records the result, stops the live service and
 * moves to RECAP. Reloading rebuilds participant, punches and phase from the server, or from the
 * preference keys that starting wrote when the call throws.
 */
package com.example.isomaps.viewmodel

import android.content.Intent
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.OrienteeringJoinRequest
import com.example.isomaps.services.OrienteeringLiveService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.TelemetryClient
import kotlinx.coroutines.launch

/**
 * The name string is sent as the display name when joining, and as the argument of the start,
 * finish and participant calls.
 */
internal class JoinEventAction(private val model: OrienteeringViewModel, private val name: String, private val classId: Int) {
    /**
     * Codes 0, 1 and 2 select join, finish and reload; any other value, negative ones included,
     * starts the race.
     */
    suspend operator fun invoke() {
        when (classId) {
            0 -> joinEvent()
            1 -> finishRace()
            2 -> reloadParticipant()
            else -> startRace()
        }
    }

    /**
     * The loading flag is raised for the whole call and cleared in finally, so it drops even when
     * the request throws.
     */
    private suspend fun joinEvent() {
        model._isLoading.value = true
        try {
            val token = model.qrToken
            val startTokenVal = model.api.orienteeringApi.joinEvent(token, OrienteeringJoinRequest(displayName = name, deviceUuid = model.getDeviceUuid()))
            if (!startTokenVal.isSuccessful) {
                // Failing status codes become error keys rather than text: 401, 409 and 422 each
                // have their own key, and any other code, such as 500, falls to join_error.
                model._error.value = when (startTokenVal.code()) {
                    401 -> "login_required"
                    409 -> "event_full"
                    422 -> "event_closed"
                    else -> "join_error"
                }
                model._phase.value = OrienteeringPhase.ERROR
            } else {
                val it = startTokenVal.body()
                // A successful response with an empty body leaves the phase as it was and sets no
                // error.
                if (it != null) {
                    model.startToken = it.startToken
                    model._displayName.value = it.displayName
                    model._phase.value = OrienteeringPhase.BRIEF
                }
            }
        } catch (e: Exception) {
            // An exception whose message is null leaves _error null, while the phase still
            // switches to ERROR.
            model._error.value = e.message
            model._phase.value = OrienteeringPhase.ERROR
        } finally {
            model._isLoading.value = false
        }
    }

    private suspend fun startRace() {
        val token = model.qrToken
        model._isLoading.value = true
        try {
            val body = model.api.orienteeringApi.startRace(name)
            if (!body.isSuccessful) {
                model._error.value = "start_error"
                model._phase.value = OrienteeringPhase.ERROR
            } else {
                val result = body.body()
                if (result != null) {
                    model._startedAt.value = result.startedAt
                    // Three keys are written in one apply: a small JSON status holding running and
                    // the start time, the active token, and the start time alone. The offline
                    // branch of reloadParticipant reads the first and the third.
                    model.prefs.edit()
                        .putString("orienteering_participant_$token", "{\"status\":\"running\",\"started_at\":\"${result.startedAt}\"}")
                        .putString("orienteering_active_qr_token", token)
                        .putString("orienteering_started_at_$token", result.startedAt)
                        .apply()
                    model._phase.value = OrienteeringPhase.RACING
                    // Telemetry and the live service start only after a non-null result has been
                    // stored and the phase is RACING.
                    TelemetryClient.enqueue("orienteering.started", emptyMap())
                    OrienteeringLiveService.start(model.context, name)
                }
            }
        } catch (e: Exception) {
            model._error.value = e.message
            model._phase.value = OrienteeringPhase.ERROR
        } finally {
            model._isLoading.value = false
        }
    }

    /**
     * Unlike join and start, this path never touches the loading flag and never sets ERROR; every
     * outcome ends in a phase.
     */
    private suspend fun reloadParticipant() {
        val token = model.qrToken
        val context = model.context
        try {
            val body = model.api.orienteeringApi.getParticipant(name)
            if (body.isSuccessful) {
                val result = body.body()
                if (result != null) {
                    model._participant.value = result.participant
                    model._punches.value = result.punches
                    // Punched ids form a set, so repeated punches of one control collapse: ids 3,
                    // 3 and 7 become {3, 7}.
                    model._punchedIds.value = result.punches.map { it.controlPointId }.toSet()
                    model._displayName.value = result.participant.displayName
                    model._startedAt.value = result.participant.startedAt
                    when (result.participant.status) {
                        "running" -> {
                            model._phase.value = OrienteeringPhase.RACING
                            // Offline punches are replayed only once the server reports the race
                            // as running, and the live service restarts only if a start token is
                            // held.
                            model.replayOfflinePunches()
                            model.startToken?.let { OrienteeringLiveService.start(context, it) }
                        }
                        "finished" -> {
                            model._finishedAt.value = result.participant.finishedAt
                            model._durationSeconds.value = result.participant.durationSeconds
                            // The personal best is posted in its own coroutine on viewModelScope,
                            // so the steps below do not wait for it.
                            model.viewModelScope.launch { model.postOrienteeringPBToGhost() }
                            val intent = Intent(context, OrienteeringLiveService::class.java)
                            intent.action = "com.isomaps.orienteering.STOP_LIVE"
                            context.startService(intent)
                            model.cleanupSession()
                            model._phase.value = OrienteeringPhase.RECAP
                        }
                        "registered" -> model._phase.value = OrienteeringPhase.BRIEF
                        else -> model._phase.value = OrienteeringPhase.JOIN
                    }
                }
            } else {
                // Only 4xx responses wipe the local session and race state; other failures, such
                // as 503, keep them but still show JOIN.
                if (body.code() in 400..499) {
                    model.cleanupSession()
                    model._punchedIds.value = emptySet()
                    model._punches.value = emptyList()
                    model._participant.value = null
                    model._startedAt.value = null
                }
                model._phase.value = OrienteeringPhase.JOIN
            }
        } catch (e: Exception) {
            // Offline: fall back to the locally stored race state
            val stored = model.prefs.getString("orienteering_participant_$token", null)
            // The stored status is matched as a substring: the value written by startRace contains
            // running, so the race resumes with buffered punches marked as punched.
            if (stored != null && stored.contains("running")) {
                model._startedAt.value = model.prefs.getString("orienteering_started_at_$token", null)
                model._punchedIds.value = model.bufferedPunches.map { it.controlPointId }.toSet()
                model._phase.value = OrienteeringPhase.RACING
            } else {
                model._phase.value = OrienteeringPhase.JOIN
            }
        }
    }

    private suspend fun finishRace() {
        try {
            val body = model.api.orienteeringApi.finishRace(name)
            // A failing status or an empty body returns silently, leaving the phase and the
            // session untouched.
            if (!body.isSuccessful) return
            val result = body.body() ?: return
            model._finishedAt.value = result.finishedAt
            model._durationSeconds.value = result.durationSeconds
            // The finish time and duration are set from the response before the trace is saved and
            // the session is cleaned up.
            model.saveAsTrace()
            model.cleanupSession()
            val context = model.context
            val intent = Intent(context, OrienteeringLiveService::class.java)
            intent.action = "com.isomaps.orienteering.STOP_LIVE"
            context.startService(intent)
            model.viewModelScope.launch { model.postOrienteeringPBToGhost() }
            model._phase.value = OrienteeringPhase.RECAP
            TelemetryClient.enqueue("orienteering.finished", emptyMap())
        } catch (e: Exception) {
            // Exceptions are only logged, to both Logcat and AppLog; no error or phase is
            // published.
            Log.e("OrienteeringVM", "Finish error", e)
            AppLog.push("E", "OrienteeringVM", "Finish error", e)
        }
    }
}
