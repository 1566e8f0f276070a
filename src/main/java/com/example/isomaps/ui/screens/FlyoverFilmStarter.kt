/*
 * Starts a server-side flyover film render and follows it until it ends. startFlyoverFilm posts
 * the chosen days and options, passes the reply to applyFlyoverFilmState, and launches
 * traceFlyoverFilm in the given scope only if that leaves the phase Waiting. applyFlyoverFilmState
 * is the single place that turns a server status into a phase, and it drops the pollingJob
 * reference once the phase leaves Waiting. The poller calls it again every few seconds. filmState,
 * phase and pollingJob are shared with the screen, and the loop stops on its own when the phase
 * changes.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.example.isomaps.network.FlyoverFilmApi
import com.example.isomaps.network.FlyoverFilmDayInputDto
import com.example.isomaps.network.FlyoverFilmStartRequest
import com.example.isomaps.network.FlyoverFilmStateDto
import com.example.isomaps.util.AppLog
import com.isomaps.R

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal suspend fun startFlyoverFilm(
    api: FlyoverFilmApi,
    scope: CoroutineScope,
    context: Context,
    days: SnapshotStateList<FilmDay>,
    filmTitle: MutableState<String>,
    secondsBetweenDays: MutableState<Int>,
    format: State<String>,
    music: State<String?>,
    showStats: State<Boolean>,
    slides: MutableState<Boolean>,
    trimEnds: MutableState<Boolean>,
    filmState: MutableState<FlyoverFilmStateDto?>,
    phase: MutableState<FilmPhase>,
    pollingJob: MutableState<Job?>,
) {
    try {
        // A blank or whitespace-only title becomes null, so it is sent as absent rather than
        // empty.
        val title = filmTitle.value.trim().takeIf { it.isNotEmpty() }
        val body = FlyoverFilmStartRequest(
            title = title,
            seconds = secondsBetweenDays.value,
            format = format.value,
            music = music.value,
            show_stats = showStats.value,
            slides = slides.value,
            trim_ends = trimEnds.value,
            days = days.map { day ->
                FlyoverFilmDayInputDto(
                    activity_id = day.hike.id!!,
                    title = day.title?.trim()?.takeIf { it.isNotEmpty() },
                    seconds = day.seconds,
                    exclude_media = (day.excludedMedia as Set<Int>).sorted().takeIf { it.isNotEmpty() },
                )
            },
        )
        val res = api.start(body)
        // The status code is read before the success check because it selects the toast message.
        val code = res.raw().code
        if (!res.isSuccessful) {
            val message = "POST échoué — HTTP $code"
            SentryLogcatAdapter.e("FLYOVER_FILM", message, null)
            AppLog.push("E", "FLYOVER_FILM", message, null)
            phase.value = FilmPhase.Idle
            Toast.makeText(
                context,
                context.getString(
                    if (code == 403) R.string.flyover_film_premium else R.string.flyover_video_error_network,
                ),
                Toast.LENGTH_LONG,
            ).show()
            return
        }
        // A successful reply with no body resets to Idle without any toast.
        val state = res.body() ?: run {
            phase.value = FilmPhase.Idle
            return
        }
        applyFlyoverFilmState(context, filmState, phase, pollingJob, state)
        // Done and Idle return here, so polling starts only for a film still in progress.
        val waiting = phase.value as? FilmPhase.Waiting ?: return
        val fid = waiting.filmId
        // Any earlier loop is cancelled before the reference is replaced, so the screen keeps at
        // most one referenced poller.
        pollingJob.value?.cancel()
        pollingJob.value = scope.launch {
            traceFlyoverFilm(api, fid, context, filmState, phase, pollingJob)
        }
    } catch (e: kotlinx.coroutines.CancellationException) {
        // Cancellation is rethrown so that leaving the screen is not reported as a failed request.
        throw e
    } catch (e: Exception) {
        val message = "POST échoué — ${e.message}"
        SentryLogcatAdapter.e("FLYOVER_FILM", message, null)
        AppLog.push("E", "FLYOVER_FILM", message, null)
        phase.value = FilmPhase.Idle
        Toast.makeText(context, context.getString(R.string.flyover_video_error_network), Toast.LENGTH_LONG).show()
    }
}

/** Interval between two film status polls. */
private const val FILM_POLL_MS = 5_000L

/**
 * Applies a film state from the server: ready with a url → Done, failed → Idle with a toast,
 * anything else with an id → Waiting. A Done or Idle phase ends the polling job.
 */
internal fun applyFlyoverFilmState(
    context: Context,
    filmState: MutableState<FlyoverFilmStateDto?>,
    phase: MutableState<FilmPhase>,
    pollingJob: MutableState<Job?>,
    state: FlyoverFilmStateDto,
) {
    filmState.value = state
    val url = state.url
    val id = state.film_id
    phase.value = when {
        // Done needs both a finished status and a url. For example, status "ready" with url null
        // and film_id 7 falls through to Waiting(7) and keeps polling.
        state.status in listOf("done", "ready", "completed") && url != null -> FilmPhase.Done(url)
        // A missing film_id ends in Idle for any unfinished status, but the toast appears only for
        // "failed" or "error".
        state.status in listOf("failed", "error") || id == null -> {
            if (state.status in listOf("failed", "error")) {
                // The server's own error text is preferred, with the generic message as a
                // fallback.
                Toast.makeText(context, state.error ?: context.getString(R.string.flyover_video_error_network), Toast.LENGTH_LONG).show()
            }
            FilmPhase.Idle
        }
        else -> FilmPhase.Waiting(id)
    }
    // The job is not cancelled here; a running poll loop exits through its own while check because
    // the phase is no longer Waiting.
    if (phase.value !is FilmPhase.Waiting) pollingJob.value = null
}

/** Polls film [filmId] until it is done or failed; network errors are logged and retried. */
internal suspend fun traceFlyoverFilm(
    api: FlyoverFilmApi,
    filmId: Int,
    context: Context,
    filmState: MutableState<FlyoverFilmStateDto?>,
    phase: MutableState<FilmPhase>,
    pollingJob: MutableState<Job?>,
) {
    // The loop also stops if the phase becomes Waiting for a different film id, for example after
    // a new start.
    while ((phase.value as? FilmPhase.Waiting)?.filmId == filmId) {
        // The wait comes before each request, so the first status check happens about five seconds
        // after the POST.
        kotlinx.coroutines.delay(FILM_POLL_MS)
        try {
            applyFlyoverFilmState(context, filmState, phase, pollingJob, api.getStatus(filmId))
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            // Errors leave the phase unchanged, so the same film is polled again on the next tick
            // with no retry limit.
            AppLog.push("E", "FLYOVER_FILM", "GET échoué — ${e.message}", null)
        }
    }
}
