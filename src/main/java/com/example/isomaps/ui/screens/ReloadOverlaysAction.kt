/*
 * A no-argument action that marks loading, then calls reloadActiveOverlays in a new coroutine of
 * scope with the media, dto, result callback and render state. loading is set on the calling
 * thread before launch, so the UI shows it at once. Nothing in this class sets it back to false;
 * loading is passed on to reloadActiveOverlays for that.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.network.FlyoverComposerMediaDto
import com.example.isomaps.network.FlyoverComposerRenderResultDto
import com.example.isomaps.network.FlyoverSyncProgressDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ReloadOverlaysAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val media: List<FlyoverComposerMediaDto>,
    private val service: com.example.isomaps.network.ApiService,
    private val index: Int,
    private val dto: FlyoverComposerMediaDto,
    private val onResult: (FlyoverComposerMediaDto) -> Unit,
    private val context: android.content.Context,
    private val progressState: androidx.compose.runtime.MutableState<FlyoverSyncProgressDto?>,
    private val stepState: androidx.compose.runtime.MutableState<Int>,
    private val resultState: androidx.compose.runtime.MutableState<FlyoverComposerRenderResultDto?>,
    private val urlState: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        loading.value = true
        // The launched Job is not kept, so each invocation starts its own reload, and calls can
        // overlap.
        scope.launch {
            reloadActiveOverlays(
                media, service, index, dto,
                onResult, context, progressState, stepState, resultState, urlState, loading
            )
        }
    }
}
