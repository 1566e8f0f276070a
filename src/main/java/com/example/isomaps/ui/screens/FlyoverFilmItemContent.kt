/*
 * Renders one row of the flyover music list and keeps its selection, preview and favorite state in
 * MutableState holders shared with the caller. invoke runs once per lazy-list index: it compares
 * the track key against that state to set the row flags, then passes callbacks to MusicListRow. A
 * favorite toggle changes local state first and syncs to the server afterwards.
 */
package com.example.isomaps.ui.screens

import android.media.MediaPlayer
import android.util.Log
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FlyoverMusicTrackDto
import com.example.isomaps.util.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FlyoverFilmItemContent(
    private val items: List<FlyoverMusicTrackDto>,
    private val scope: CoroutineScope,
    private val apiService: ApiService,
    private val musicKey: MutableState<String?>,
    private val previewingKey: MutableState<String?>,
    private val previewPlayer: MutableState<MediaPlayer?>,
    private val favoriteKeys: MutableState<List<String>>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // An index outside items throws, so the list must be sized from this same items list.
        val track = items[index]
        val title = track.label
        val artist = track.artist.orEmpty()
        val duration = track.duration
        val isSel = musicKey.value == track.key
        val isPrev = previewingKey.value == track.key
        val onPrev = onPreviewClick(track, previewingKey, previewPlayer)
        // Selecting records the key and then calls togglePreview with looping on for this track's
        // preview URL.
        val onSel = { musicKey.value = track.key; togglePreview(previewingKey, previewPlayer, track.key, track.preview_url, isLooping = true) }
        val isFav = favoriteKeys.value.contains(track.key)
        val onFav = { toggleFavorite(track.key) }
        MusicListRow(title, artist, duration, isSel, isPrev, onPrev, onSel, isFav, onFav)
    }

    // Adds or removes the track from the favorites, then syncs the new list to the user settings.
    private fun toggleFavorite(key: String) {
        // Example: with favorites [a, b], toggling b leaves [a], while toggling c gives [a, b, c].
        favoriteKeys.value = if (favoriteKeys.value.contains(key)) favoriteKeys.value - key else favoriteKeys.value + key
        // The list is captured before launch, so the request sends this toggle's result even if
        // state changes before the coroutine runs.
        val payload = favoriteKeys.value
        scope.launch {
            try {
                apiService.userApi.updateUserSettings(UserSettingsUpdateRequest(flyoverMusicFavorites = payload))
            } catch (e: Exception) {
                val message = "Sync favoris musique : ${e.message}"
                Log.e("FLYOVER_FILM", message)
                AppLog.push("E", "FLYOVER_FILM", message, null)
            }
        }
    }
}
