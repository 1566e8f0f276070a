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

/**
 * Sends the film settings, then starts polling when the server answers with a waiting film.
 */
private suspend fun startFlyoverFilm(
    api: FlyoverFilmApi,
    scope: CoroutineScope,
    context: Context,
    days: SnapshotStateList<FilmDay>,
    filmTitle: MutableState<String>,
    secondsBetweenDays: MutableState<Int>,
    logoSrc: State<String>,
    backSrc: State<String>,
    showNameOnTxt: State<Boolean>,
    showTransit: MutableState<Boolean>,
    showNextTease: MutableState<Boolean>,
    filmState: MutableState<FlyoverFilmStateDto?>,
    phase: MutableState<FilmPhase>,
    pollingJob: MutableState<Job?>,
) {
    try {
        // A blank title is sent as null rather than as an empty string.
        val title = filmTitle.value.trim().takeIf { it.isNotEmpty() }
        // Blank day titles and empty exclusion sets are sent as null, and exclusions are sorted.
        // Every day needs a hike id; a null one throws and ends in the catch below as a network
        // error.
        val body = FlyoverFilmStartRequest(
            title = title,
            secondsBetweenDays = secondsBetweenDays.value,
            logoSrc = logoSrc.value,
            backSrc = backSrc.value,
            showNameOnTxt = showNameOnTxt.value,
            showTransit = showTransit.value,
            showNextTease = showNextTease.value,
            days = days.map { day ->
                FlyoverFilmDayInputDto(
                    hikeId = day.hike.id!!,
                    title = day.title?.trim()?.takeIf { it.isNotEmpty() },
                    secondsOnScreen = day.seconds,
                    excludedMediaIds = day.excludedMedia.sorted().takeIf { it.isNotEmpty() },
                )
            },
        )
        val res = api.start(body)
        val code = res.raw().code
        if (!res.isSuccessful) {
            val message = "POST échoué — HTTP $code"
            SentryLogcatAdapter.e("FLYOVER_FILM", message, null)
            AppLog.push("E", "FLYOVER_FILM", message, null)
            phase.value = FilmPhase.Idle
            // A 403 means the film needs premium; any other failure code gets the network message.
            Toast.makeText(
                context,
                context.getString(
                    if (code == 403) R.string.flyover_film_premium else R.string.flyover_video_error_network,
                ),
                Toast.LENGTH_LONG,
            ).show()
            return
        }
        // A successful response without a body resets to Idle with no toast.
        val state = res.body() ?: run {
            phase.value = FilmPhase.Idle
            return
        }
        applyFlyoverFilmState(context, filmState, phase, pollingJob, state)
        // Polling starts only if applying the state left the phase Waiting.
        val waiting = phase.value as? FilmPhase.Waiting ?: return
        val fid = waiting.filmId
        // Cancel any earlier poller so that only one job tracks a film.
        pollingJob.value?.cancel()
        pollingJob.value = scope.launch {
            traceFlyoverFilm(api, fid, context, filmState, phase, pollingJob)
        }
    } catch (e: Exception) {
        val message = "POST échoué — ${e.message}"
        SentryLogcatAdapter.e("FLYOVER_FILM", message, null)
        AppLog.push("E", "FLYOVER_FILM", message, null)
        phase.value = FilmPhase.Idle
        Toast.makeText(context, context.getString(R.string.flyover_video_error_network), Toast.LENGTH_LONG).show()
    }
}
