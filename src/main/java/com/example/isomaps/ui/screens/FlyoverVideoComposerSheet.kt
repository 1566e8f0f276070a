/*
 * Builds the one-activity flyover video composer, from its settings through the render. Settings,
 * media and phase are remembered state. One effect loads the tracks and media, then restores the
 * saved configuration and status, and a second effect watches for a ready video. Every control
 * writes its value and then calls changed(), which gives resetIfConfigChanged the whole
 * configuration. The phase selects what the bottom shows: a spinner, a play button, the premium
 * notice or the render button.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FlyoverComposerMediaDto
import com.example.isomaps.network.FlyoverMusicTrackDto
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Flyover video of one activity: music, duration, title/stats/trim toggles, format, the media
 * shown (with their captions), then the render, its status and the player once it is ready.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlyoverVideoComposerSheet(hike: Hike, service: ApiService, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val api = service.flyoverVideoApi
    // A missing id is sent as 0.
    val activityId = hike.id ?: 0
    // 30 s matches one of the three duration chips, so a chip is selected on opening.
    val seconds = remember { mutableStateOf(30) }
    val musicKey = remember { mutableStateOf<String?>(null) }
    val showTitle = remember { mutableStateOf(true) }
    val showStats = remember { mutableStateOf(true) }
    val trimEnds = remember { mutableStateOf(false) }
    val format = remember { mutableStateOf("landscape") }
    // Media ids are stored as strings, so the switches below compare m.id.toString().
    val excludedMedia = remember { mutableStateOf<Set<String>>(emptySet()) }
    val configRestored = remember { mutableStateOf(false) }
    // Idle falls to the else branch at the bottom and shows the render button.
    val phase = remember { mutableStateOf<ComposerPhase>(ComposerPhase.Idle.INSTANCE) }
    val pollJob = remember { mutableStateOf<Job?>(null) }
    val previewingKey = remember { mutableStateOf<String?>(null) }
    val previewPlayer = remember { mutableStateOf<ExoPlayer?>(null) }
    val tracks = remember { mutableStateOf<List<FlyoverMusicTrackDto>>(emptyList()) }
    val media = remember { mutableStateOf<List<FlyoverComposerMediaDto>>(emptyList()) }
    val editing = remember { mutableStateOf<FlyoverComposerMediaDto?>(null) }
    val playUrl = remember { mutableStateOf<String?>(null) }
    // Each fetch falls back to an empty list on its own, and the status refresh runs only after
    // both. A failed refresh still sets configRestored.
    LaunchedEffect(activityId) {
        tracks.value = try { api.getMusic().data } catch (e: Exception) { emptyList() }
        media.value = try { api.getMedia(activityId).data } catch (e: Exception) { emptyList() }
        try {
            FlyoverVideoStatusRefresher(activityId, api, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia, configRestored, phase, pollJob, scope).run()
        } catch (e: Exception) {
            configRestored.value = true
        }
    }
    // A push "video ready" refreshes the status while the sheet is open.
    LaunchedEffect(activityId) {
        // Same key as the loader, so the two effects run side by side for this activity.
        FlyoverVideoReadyWatcher(activityId, api, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia, configRestored, phase, pollJob, scope).run()
    }
    // Stops polling and releases the preview player when the sheet leaves composition, and clears
    // the field so the released player is not reused.
    DisposableEffect(Unit) { onDispose { pollJob.value?.cancel(); previewPlayer.value?.release(); previewPlayer.value = null } }
    // Called only after the new value has been written, so the reset check sees the current
    // configuration.
    fun changed() = resetIfConfigChanged(activityId, pollJob, phase, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia, configRestored, api, scope)
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxHeight(0.92f).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(stringResource(R.string.flyover_video_player_title), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            Text(hike.name, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf(15, 30, 60).forEach { s -> FilterChip(seconds.value == s, { seconds.value = s; changed() }, { Text("$s s") }) }
                listOf("landscape" to "16:9", "portrait" to "9:16").forEach { (f, l) -> FilterChip(format.value == f, { format.value = f; changed() }, { Text(l) }) }
            }
            // The three toggles share one row layout; each switch writes its own state and then
            // calls changed().
            listOf(showTitle to "Titre", showStats to "Stats", trimEnds to "Trim").forEach { (st, label) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(label, Modifier.weight(1f))
                    Switch(st.value, { st.value = it; changed() })
                }
            }
            SectionLabel(stringResource(R.string.flyover_video_music_all))
            MusicCard(musicKey.value == null, stringResource(R.string.flyover_video_music_none), stringResource(R.string.flyover_video_music_none_hint),
                false, false, { musicKey.value = null; changed() }, null, true)
            tracks.value.forEach { t ->
                MusicListRow(t.label, t.artist.orEmpty(), t.duration, musicKey.value == t.key, previewingKey.value == t.key,
                    { togglePreview(previewingKey, previewPlayer, t.key, t.preview_url, false) },
                    FlyoverMusicTrackSelector(t, musicKey, scope, pollJob, phase, api, activityId, seconds, showTitle, showStats, trimEnds, format,
                        excludedMedia, configRestored, previewingKey, previewPlayer))
            }
            if (media.value.isNotEmpty()) SectionLabel(stringResource(R.string.flyover_video_memories))
            media.value.forEach { m ->
                val id = m.id.toString()
                Row(Modifier.fillMaxWidth().clickable { editing.value = m }, verticalAlignment = Alignment.CenterVertically) {
                    Text(m.caption?.takeIf { it.isNotEmpty() } ?: stringResource(R.string.flyover_video_caption_add), Modifier.weight(1f))
                    // On means the media is shown: switching on removes its id and switching off
                    // adds it, so with {"42"} excluded, turning media 42 on leaves an empty set.
                    Switch(id !in excludedMedia.value, { on -> excludedMedia.value = if (on) excludedMedia.value - id else excludedMedia.value + id; changed() })
                }
            }
            // Waiting and Submitting show a spinner, Done a play button, Blocked the premium
            // notice, and any other phase the render button.
            when (val p = phase.value) {
                is ComposerPhase.Waiting, is ComposerPhase.Submitting -> CircularProgressIndicator(color = FlyoverOrange)
                is ComposerPhase.Done -> Button(onClick = { playUrl.value = p.url }, colors = ButtonDefaults.buttonColors(containerColor = FlyoverOrange)) { FaIcon("\uf04b", size = 14.dp, tint = Color.White) }
                is ComposerPhase.Blocked -> Text(stringResource(R.string.flyover_film_premium), color = FlyoverRed)
                else -> Button(
                    onClick = {
                        phase.value = ComposerPhase.Submitting.INSTANCE
                        scope.launch { FlyoverVideoStartRequester(api, activityId, context, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia, phase, pollJob, scope).run() }
                    },
                    modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = FlyoverOrange),
                ) { FaIcon("\uf03d", size = 16.dp, tint = Color.White) }
            }
        }
    }
    // A saved caption is written into the local media list by id, so the row shows it without a
    // new fetch.
    editing.value?.let { m ->
        FlyoverCaptionEditorSheet(hike, m, media.value, service, { editing.value = null }) { c ->
            media.value = media.value.map { if (it.id == m.id) it.copy(caption = c) else it }
        }
    }
    // Clearing playUrl when the player closes lets the Done button open it again.
    playUrl.value?.let { FlyoverVideoPlayerSheet(it) { playUrl.value = null } }
}
