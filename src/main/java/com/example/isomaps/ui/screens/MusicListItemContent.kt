/*
 * Renders one row of the music track list: invoke takes the track at the given index, derives its
 * selected, previewing and favorite flags by comparing the track's key with shared MutableState
 * values, and passes them with three remembered action objects to MusicListRow. The action objects
 * receive the same MutableState holders that this row reads.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.remember

// Item content for one music track in the flyover composer's lazy list.
class MusicListItemContent(
    private val items: List<com.example.isomaps.network.FlyoverMusicTrackDto>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val api: com.example.isomaps.network.FlyoverVideoApi,
    private val activityId: Int,
    private val apiService: com.example.isomaps.network.ApiService,
    private val musicKey: androidx.compose.runtime.MutableState<String?>,
    private val previewingKey: androidx.compose.runtime.MutableState<String?>,
    private val previewPlayer: androidx.compose.runtime.MutableState<android.media.MediaPlayer?>,
    private val pollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    private val phase: androidx.compose.runtime.MutableState<String?>,
    private val seconds: androidx.compose.runtime.MutableState<Float>,
    private val showTitle: androidx.compose.runtime.MutableState<Boolean>,
    private val showStats: androidx.compose.runtime.MutableState<Boolean>,
    private val trimEnds: androidx.compose.runtime.MutableState<Boolean>,
    private val format: androidx.compose.runtime.MutableState<String>,
    private val excludedMedia: androidx.compose.runtime.MutableState<Set<Int>>,
    private val configRestored: androidx.compose.runtime.MutableState<Boolean>,
    private val favoriteKeys: androidx.compose.runtime.MutableState<List<String>>
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(itemScope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // index must lie within items, or this throws IndexOutOfBoundsException.
        val track = items[index]
        val title = track.label
        // A null artist is shown as an empty string.
        val artist = track.artist.orEmpty()
        val duration = track.duration
        // Reading musicKey.value here makes the row recompose whenever the chosen key changes.
        val selected = musicKey.value == track.key
        val isPreviewing = previewingKey.value == track.key
        // remember keyed on track keeps one preview action per track across recompositions, so it
        // is rebuilt only when a different track fills this slot.
        val onPreview = remember(track) { TrackPreviewToggle(track, previewingKey, previewPlayer) }
        // The state holders are not remember keys, because they are fixed constructor fields of
        // this instance.
        val onSelect = remember(track, scope, api, activityId) {
            TrackStartAction(track, musicKey, scope, pollJob, phase, api, activityId, seconds, showTitle, showStats, trimEnds, format, excludedMedia, configRestored, previewingKey, previewPlayer)
        }
        // contains searches the favorites list in order, once per recomposition.
        val isFavorite = favoriteKeys.value.contains(track.key)
        val onFavorite = remember(scope, apiService, track) { TrackFavoriteToggle(track, scope, favoriteKeys, apiService) }
        MusicListRow(
            title = title,
            artist = artist,
            duration = duration,
            selected = selected,
            isPreviewing = isPreviewing,
            onPreview = onPreview,
            onSelect = onSelect,
            isFavorite = isFavorite,
            onFavorite = onFavorite
        )
    }
}
