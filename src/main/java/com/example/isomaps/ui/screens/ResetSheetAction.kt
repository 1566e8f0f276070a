/*
 * Dismisses the media sheet: it clears the selected media, passes the render and form state to
 * resetIfConfigChanged, and then stops any music preview. Implementing Function0 lets it stand in
 * for a () -> Unit dismissal callback.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.network.FlyoverComposerMediaDto
import com.example.isomaps.network.FlyoverComposerRenderResultDto
import com.example.isomaps.network.FlyoverSyncProgressDto
import com.example.isomaps.network.FlyoverVideoApi

import kotlinx.coroutines.CoroutineScope

/**
 * The fields match FlyoverMediaUpdateAction's, minus the list and editor state and plus the
 * preview and playback state for stopPreview.
 */
private class ResetSheetAction(
    private val selectedMedia: androidx.compose.runtime.MutableState<FlyoverComposerMediaDto?>,
    private val scope: CoroutineScope,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val errorState: androidx.compose.runtime.MutableState<String?>,
    private val api: FlyoverVideoApi,
    private val index: Int,
    private val progressState: androidx.compose.runtime.MutableState<FlyoverSyncProgressDto?>,
    private val stepState: androidx.compose.runtime.MutableState<Int>,
    private val resultState: androidx.compose.runtime.MutableState<FlyoverComposerRenderResultDto?>,
    private val urlState: androidx.compose.runtime.MutableState<String?>,
    private val durationState: androidx.compose.runtime.MutableState<Int>,
    private val nameState: androidx.compose.runtime.MutableState<String>,
    private val flagState: androidx.compose.runtime.MutableState<Boolean>,
    private val previewState: androidx.compose.runtime.MutableState<com.example.isomaps.network.FlyoverMusicDto?>,
    private val playbackState: androidx.compose.runtime.MutableState<MusicPlaybackHandle?>,
) : Function0<Unit> {
    override fun invoke() {
        // selectedMedia is also passed to resetIfConfigChanged, so clearing it first means that
        // call sees null.
        selectedMedia.value = null
        resetIfConfigChanged(
            index, loadingState, errorState, progressState, selectedMedia, stepState, resultState, urlState,
            durationState, nameState, flagState, api, scope
        )
        // Only stopPreview receives previewState and playbackState; the reset above does not touch
        // them.
        stopPreview(previewState, playbackState)
    }
}
