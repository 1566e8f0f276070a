/*
 * Puts an edited media item back into the list, closes the editor, and then passes the index, API,
 * scope and all render and form state to resetIfConfigChanged. Nothing here decides whether a
 * reset is needed; that is left to the callee.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.network.FlyoverComposerMediaDto
import com.example.isomaps.network.FlyoverComposerRenderResultDto
import com.example.isomaps.network.FlyoverSyncProgressDto
import com.example.isomaps.network.FlyoverVideoApi

import kotlinx.coroutines.CoroutineScope

/**
 * Implementing Function1 lets an instance be passed wherever a (FlyoverComposerMediaDto) -> Unit
 * save callback is expected.
 */
private class FlyoverMediaUpdateAction(
    private val mediaItems: androidx.compose.runtime.MutableState<List<FlyoverComposerMediaDto>>,
    private val editingMedia: androidx.compose.runtime.MutableState<FlyoverComposerMediaDto?>,
    private val scope: CoroutineScope,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val errorState: androidx.compose.runtime.MutableState<String?>,
    private val api: FlyoverVideoApi,
    private val index: Int,
    private val progressState: androidx.compose.runtime.MutableState<FlyoverSyncProgressDto?>,
    private val selectedMedia: androidx.compose.runtime.MutableState<FlyoverComposerMediaDto?>,
    private val stepState: androidx.compose.runtime.MutableState<Int>,
    private val resultState: androidx.compose.runtime.MutableState<FlyoverComposerRenderResultDto?>,
    private val urlState: androidx.compose.runtime.MutableState<String?>,
    private val durationState: androidx.compose.runtime.MutableState<Int>,
    private val nameState: androidx.compose.runtime.MutableState<String>,
    private val flagState: androidx.compose.runtime.MutableState<Boolean>,
) : Function1<FlyoverComposerMediaDto, Unit> {
    override fun invoke(dto: FlyoverComposerMediaDto) {
        // The list is replaced by id. For example, [A(id 1), B(id 2)] with a dto of id 2 becomes
        // [A, dto]. An id that is not in the list leaves the list unchanged.
        mediaItems.value = mediaItems.value.map { if (it.id == dto.id) dto else it }
        // The editor is closed before resetIfConfigChanged runs, so that call never sees an open
        // edit.
        editingMedia.value = null
        resetIfConfigChanged(
            index, loadingState, errorState, progressState, selectedMedia, stepState, resultState,
            urlState, durationState, nameState, flagState, api, scope
        )
    }
}
