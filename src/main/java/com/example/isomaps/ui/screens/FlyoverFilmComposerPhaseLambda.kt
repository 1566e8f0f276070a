/*
 * Resets the film composer to Idle and starts a job in scope that receives the API, the day list,
 * title, music choice and every render state. Any running preview is stopped first, and nothing
 * happens when the phase is already Idle.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.isomaps.network.FlyoverFilmApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FlyoverFilmComposerPhaseLambda(
    private val scope: CoroutineScope,
    private val phase: MutableState<FilmPhase>,
    private val previewingKey: MutableState<String?>,
    private val previewPlayer: MutableState<android.media.MediaPlayer?>,
    private val isPreviewing: MutableState<Boolean>,
    private val api: FlyoverFilmApi,
    private val days: SnapshotStateList<FilmDay>,
    private val context: Context,
    private val title: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val rendering: MutableState<Boolean>,
    private val renderProgress: MutableState<Int>,
    private val renderError: MutableState<String?>,
    private val renderJob: MutableState<com.example.isomaps.network.FlyoverFilmJobDto?>,
    private val screenWidth: MutableState<Boolean?>,
    private val name: MutableState<String?>,
    private val selectedMusic: MutableState<com.example.isomaps.network.FlyoverMusicTrackDto?>,
) : Function0<Unit> {
    override fun invoke() {
        // Phase becomes Idle before launch, so a second call made before the job changes phase
        // returns here without starting another job.
        if (phase.value != FilmPhase.Idle) {
            FlyoverFilmComposerSheetStopPreview(previewingKey, previewPlayer)
            isPreviewing.value = false
            phase.value = FilmPhase.Idle
            // The job gets phase itself alongside the render states; because it is launched in
            // scope, cancelling scope cancels it.
            val job = MapScreenKtMapScreenJob(
                api, days, context, title, errorMessage, rendering, renderProgress, renderError, renderJob,
                screenWidth, name, phase, selectedMusic, scope, null
            )
            scope.launch(block = job)
        }
    }
}
