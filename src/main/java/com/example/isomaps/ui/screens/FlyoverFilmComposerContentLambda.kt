/*
 * Carries every state holder of the film composer sheet and, when invoked inside a ColumnScope,
 * hands them unchanged to flyoverFilmComposerSheetContent, which renders the sheet body. The
 * MutableState and SnapshotStateList fields are shared with whoever built this object, so a write
 * through any of them is seen by every holder of the same state.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.isomaps.network.FlyoverFilmApi
import kotlinx.coroutines.CoroutineScope

/**
 * isOpen and totalDuration are plain values fixed at construction; the content only sees different
 * values through a new instance.
 */
class FlyoverFilmComposerContentLambda(
    private val isOpen: Boolean,
    private val onDismiss: () -> Unit,
    private val days: SnapshotStateList<FilmDay>,
    private val pickerVisible: MutableState<Int?>,
    private val selectedIndex: MutableState<Int?>,
    private val title: MutableState<String>,
    private val loading: MutableState<Map<Int, Boolean>>,
    private val items: List<com.example.isomaps.network.FlyoverComposerMediaDto>,
    private val errorMessage: MutableState<String?>,
    private val draftTitle: MutableState<String>,
    private val draftDuration: MutableState<Double>,
    private val isSaving: MutableState<Boolean>,
    private val selectedMusic: MutableState<com.example.isomaps.network.FlyoverMusicTrackDto?>,
    private val musicQuery: MutableState<String>,
    private val previewingKey: MutableState<String?>,
    private val previewPlayer: MutableState<android.media.MediaPlayer?>,
    private val isPreviewing: MutableState<Boolean>,
    private val totalDuration: Double,
    private val scope: CoroutineScope,
    private val api: FlyoverFilmApi,
    private val context: Context,
    private val rendering: MutableState<Boolean>,
    private val renderProgress: MutableState<Int>,
    private val renderError: MutableState<String?>,
    private val renderJob: MutableState<com.example.isomaps.network.FlyoverFilmJobDto?>,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        // Arguments follow the parameter order of flyoverFilmComposerSheetContent positionally,
        // with columnScope last; reordering either side mismatches same-typed states such as the
        // several MutableState<String> fields.
        flyoverFilmComposerSheetContent(
            isOpen
, onDismiss
, days
, pickerVisible, selectedIndex
, title, loading, items, errorMessage
, draftTitle, draftDuration, isSaving
, selectedMusic
, musicQuery
, previewingKey, previewPlayer, isPreviewing
, totalDuration
, scope
, api, context
, rendering, renderProgress, renderError, renderJob
            ,
            columnScope,
        )
    }
}
