/*
 * Builds the cleanup results for film and video preview effects. On dispose, each stops its own
 * kind of preview through the shared player and key state, then cancels the polling job held in
 * pollJob.
 */
package com.example.isomaps.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

fun FilmPreviewDisposable(
    previewPlayer: MutableState<MediaPlayer?>,
    previewingKey: MutableState<String?>,
    pollJob: MutableState<Job?>,
): DisposableEffectResult =
    object : DisposableEffectResult {
        override fun dispose() {
            stopFilmPreview(previewPlayer, previewingKey)
            // If no polling job has been stored, nothing is cancelled. Otherwise the job is
            // cancelled after the preview stops.
            pollJob.value?.cancel()
        }
    }

fun VideoPreviewDisposable(
    previewPlayer: MutableState<MediaPlayer?>,
    previewingKey: MutableState<String?>,
    pollJob: MutableState<Job?>,
): DisposableEffectResult =
    object : DisposableEffectResult {
        override fun dispose() {
            stopVideoPreview(previewPlayer, previewingKey)
            pollJob.value?.cancel()
        }
    }
