/*
 * Builds the flyover composer's music picker: a title bar over a lazy list that starts with a
 * no-music row and continues with the loaded tracks, grouped by mood under headers. Each piece of
 * editor state arrives from the caller as a MutableState holder. Those holders are handed on to
 * the click handlers and to the row content, so every one of them works on the same holders.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FlyoverMusicTrackDto
import com.example.isomaps.network.FlyoverVideoApi
import com.isomaps.R

import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the caller's arguments as properties so the picker can be built once and invoked later
 * inside composition.
 */
class FlyoverComposerColumnContent(
    private val scope: CoroutineScope,
    private val api: FlyoverVideoApi,
    private val stage: Int,
    private val service: ApiService,
    private val captionDraft: MutableState<Any?>,
    private val selectedMood: MutableState<Any?>,
    private val moodFilter: MutableState<Any?>,
    private val selectedMusic: MutableState<String?>,
    private val musicVolume: MutableState<Any?>,
    private val trimStart: MutableState<Any?>,
    private val trimEnd: MutableState<Any?>,
    private val isPreviewing: MutableState<Any?>,
    private val previewPosition: MutableState<Any?>,
    private val isUploading: MutableState<Any?>,
    private val uploadProgress: MutableState<Any?>,
    private val errorMessage: MutableState<Any?>,
    private val expandedMoods: MutableState<Any?>,
    private val musicTracks: MutableState<List<FlyoverMusicTrackDto>>,
    private val musicLoading: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val scope = scope
        val api = api
        val stage = stage
        val service = service
        val captionDraft = captionDraft
        val selectedMood = selectedMood
        val moodFilter = moodFilter
        val selectedMusic = selectedMusic
        val musicVolume = musicVolume
        val trimStart = trimStart
        val trimEnd = trimEnd
        val isPreviewing = isPreviewing
        val previewPosition = previewPosition
        val isUploading = isUploading
        val uploadProgress = uploadProgress
        val errorMessage = errorMessage
        val expandedMoods = expandedMoods
        val musicTracks = musicTracks
        val musicLoading = musicLoading
        // Takes 90% of the available height, stacks its children from the top and aligns them to
        // the start edge.
        Column(modifier = Modifier.fillMaxHeight(0.9f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The title spans the full width with 16 dp side padding, and its children place
            // themselves with explicit align calls.
            Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), contentAlignment = Alignment.TopStart) {
                val stringResource = stringResource(R.string.flyover_video_music_all)
                Text(
                    text = stringResource,
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // remember has no keys here, so the handler is built on first composition and
                // reused afterwards, keeping the captionDraft, selectedMood and moodFilter holders
                // it first received.
                TextButton(
                    onClick = remember { MusicFilterResetLambda(captionDraft, selectedMood, moodFilter) },
                    modifier = Modifier.align(Alignment.CenterEnd),
                    content = { Text(text = stringResource(R.string.cd_reset)) }
                )
            }
            // weight(1f) gives the list all the height left in the Column after the title Box, so
            // the list scrolls within that space instead of growing.
            LazyColumn(
                modifier = Modifier.weight(1.0f)
            ) {
                item {
                    val noneTitle = stringResource(R.string.flyover_video_music_none)
                    val noneHint = stringResource(R.string.flyover_video_music_none_hint)
                    // This fixed first row stands for no music: it shows as selected exactly when
                    // selectedMusic holds null, and it has no accent or play control.
                    MusicListRow(
                        title = noneTitle,
                        artist = noneHint,
                        duration = null,
                        selected = selectedMusic.value == null,
                        isPreviewing = false,
                        onPreview = {},
                        onSelect = remember(scope, api, stage) {
                            // Only scope, api and stage are remember keys; the state holders are
                            // passed as objects, so writing new values into them does not rebuild
                            // this handler.
                            NoneMusicClickLambda(
                                stage,
                                selectedMusic,
                                musicVolume,
                                trimStart,
                                trimEnd,
                                isPreviewing,
                                previewPosition,
                                isUploading,
                                uploadProgress,
                                errorMessage,
                                expandedMoods,
                                selectedMood,
                                moodFilter,
                                api,
                                scope
                            )
                        }
                    )
                }
                // Group tracks by mood; tracks without a mood share the empty key and get no header.
                val value = musicTracks.value
                // LinkedHashMap keeps moods in first-seen order and keeps tracks in list order
                // within each mood; for tracks A(calm), B(no mood), C(calm) the groups are
                // calm:[A, C] and then empty:[B].
                val linkedHashMap = LinkedHashMap<String, MutableList<FlyoverMusicTrackDto>>()
                for (element in value) {
                    val mood = element.mood ?: ""
                    linkedHashMap.getOrPut(mood) { ArrayList() }.add(element)
                }
                // Each group emits its header and then its tracks, so with the example above the
                // list reads: None, calm header, A, C, B.
                for ((key, value2) in linkedHashMap) {
                    if (key.length > 0) {
                        // Header keys carry the mood- prefix to set them apart from the track
                        // rows' itemId keys.
                        item("mood-$key", content = { MoodHeader(key) })
                    }
                    // itemId must be unique across all groups, because LazyColumn rejects
                    // duplicate keys; FlyoverSongItemContent receives the group's list, so the
                    // index it gets counts within that group.
                    items(
                        count = value2.size,
                        key = { index -> value2[index].itemId },
                        contentType = { null },
                        itemContent = FlyoverSongItemContent(value2, scope, api, stage, service, selectedMusic, moodFilter, selectedMood, musicVolume, trimStart, trimEnd, isPreviewing, previewPosition, isUploading, uploadProgress, errorMessage, expandedMoods, musicLoading)
                    )
                }
            }
        }
    }
}
