/*
 * Builds the multi-day flyover film composer and runs its render. FlyoverFilmComposerSheet owns
 * all the sheet's state as remembered values and passes the same state objects, with the sheet's
 * ColumnScope, to FlyoverFilmComposerContentLambda, so the body and the outer sheet read and write
 * shared state. Tapping a day stores its index in pickerVisible, which opens FilmDaySheet, loads
 * that day's media and probes the video lengths; saving puts a new FilmDay at that index and
 * clears pickerVisible. The render button launches MapScreenKtMapScreenJob only while the phase is
 * Idle. That job starts the film through startFlyoverFilm, then copies the polled state into the
 * progress, job and error fields once a second until the poller stops.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FlyoverComposerMediaDto
import com.example.isomaps.network.FlyoverFilmApi
import com.example.isomaps.network.FlyoverFilmJobDto
import com.example.isomaps.network.FlyoverFilmStateDto
import com.example.isomaps.network.FlyoverMusicTrackDto
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Seconds a day stays on screen when the user keeps the default. */
private const val FILM_DEFAULT_DAY_SECONDS = 8

/**
 * Multi-day flyover film of [hikes] (one day per activity): order the days, edit each day (title,
 * duration, media), pick the music, then start the render and follow it until the film is ready.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlyoverFilmComposerSheet(hikes: List<*>, service: ApiService, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Only Hike entries become days, one each, so a list of three hikes and one other value gives
    // three days; the list is keyed on hikes, so a new hikes list rebuilds it and drops every edit
    // made so far.
    val days = remember(hikes) { mutableStateListOf<FilmDay>().apply { hikes.filterIsInstance<Hike>().forEach { add(FilmDay(it)) } } }
    // Index of the day whose editor is open, or null when none is; the editor block below the
    // sheet reacts to it.
    val pickerVisible = remember { mutableStateOf<Int?>(null) }
    val selectedIndex = remember { mutableStateOf<Int?>(null) }
    val title = remember { mutableStateOf("") }
    // Day index mapped to true while that day's media are being fetched; the day row shows " …"
    // for as long as its entry is there.
    val loading = remember { mutableStateOf<Map<Int, Boolean>>(emptyMap()) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val draftTitle = remember { mutableStateOf("") }
    // Starts at the 8-second default, as a Double.
    val draftDuration = remember { mutableStateOf(FILM_DEFAULT_DAY_SECONDS.toDouble()) }
    val isSaving = remember { mutableStateOf(false) }
    val selectedMusic = remember { mutableStateOf<FlyoverMusicTrackDto?>(null) }
    val musicQuery = remember { mutableStateOf("") }
    val previewingKey = remember { mutableStateOf<String?>(null) }
    val previewPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val isPreviewing = remember { mutableStateOf(false) }
    val rendering = remember { mutableStateOf(false) }
    val renderProgress = remember { mutableStateOf(0) }
    val renderError = remember { mutableStateOf<String?>(null) }
    // Last polled film state; its url is the playback fallback when filmUrl is still null.
    val renderJob = remember { mutableStateOf<FlyoverFilmJobDto?>(null) }
    // The media of the day being edited (FlyoverVideoApi.getMedia of its activity).
    val media = remember { mutableStateOf<List<FlyoverComposerMediaDto>>(emptyList()) }
    // Runs once for the sheet's lifetime and gives the preview state to
    // FlyoverFilmComposerDisposeLambda; its result is cast to DisposableEffectResult, so the cast
    // throws if the lambda returns anything else.
    DisposableEffect(Unit) { FlyoverFilmComposerDisposeLambda(previewingKey, previewPlayer, isPreviewing, 0)(this) as androidx.compose.runtime.DisposableEffectResult }
    // Days without seconds count as 8, so days of 10, unset and 12 seconds total 30.0; days is a
    // snapshot list, so a reorder or an edit recomputes this.
    val totalDuration = days.sumOf { (it.seconds ?: FILM_DEFAULT_DAY_SECONDS).toDouble() }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // The media list of the day being edited goes in as items, so the body always sees the
        // most recent fetch.
        FlyoverFilmComposerContentLambda(true, onDismiss, days, pickerVisible, selectedIndex, title, loading, media.value, errorMessage, draftTitle,
            draftDuration, isSaving, selectedMusic, musicQuery, previewingKey, previewPlayer, isPreviewing, totalDuration, scope,
            service.flyoverFilmApi, context, rendering, renderProgress, renderError, renderJob)(this)
    }
    // getOrNull yields null when a stored index points past a list that has since shrunk, and then
    // no editor opens.
    val editing = pickerVisible.value?.let { days.getOrNull(it) }
    if (editing != null) {
        // editing is non-null only when pickerVisible holds an index, so the !! reads that same
        // index.
        val i = pickerVisible.value!!
        // Keyed on the index, so opening another day fetches again; a missing hike id is sent as 0
        // and any exception leaves an empty list. media is shared by all days, so the previous
        // day's list stays until this fetch returns.
        LaunchedEffect(i) {
            loading.value = loading.value + (i to true)
            media.value = try { service.flyoverVideoApi.getMedia(editing.hike.id ?: 0).data } catch (e: Exception) { emptyList() }
            // Runs after a failed fetch as well, since the exception is caught above, so the
            // loading marker is always removed.
            loading.value = loading.value - i
        }
        // The drafts are keyed on the index, so each day opened starts again from its stored
        // title, seconds and exclusions.
        val dayTitle = remember(i) { mutableStateOf(editing.title ?: "") }
        val dayDuration = remember(i) { mutableStateOf(editing.seconds) }
        @Suppress("UNCHECKED_CAST")
        val excluded = remember(i) { mutableStateOf((editing.excludedMedia as Set<Int>).toSet()) }
        val durations = remember(i) { mutableStateOf<Map<Int, Double>>(emptyMap()) }
        // Only video/ media get a length. A negative probe result falls back to display_seconds,
        // and to -1 when that is null; the filter then drops every -1. So a probe of -1 with
        // display_seconds 6.5 gives 6.5, and with null the media gets no entry.
        LaunchedEffect(i, media.value) {
            durations.value = media.value.filter { it.mime.startsWith("video/") }
                .associate { m -> m.id to FilmDayDurationLoader(m)(this).let { d -> if (d < 0) m.display_seconds ?: -1.0 else d } }
                .filterValues { it >= 0 }
        }
        // Dismissing the sheet only clears the index, so unsaved drafts are discarded.
        FilmDaySheet(editing, i, service, { pickerVisible.value = null }) {
            // An empty title is stored as null, so the day row falls back to the hike's name.
            FilmDayContent(editing, dayTitle, dayDuration, excluded, media.value, durations.value, FILM_DEFAULT_DAY_SECONDS) { t, s, ex ->
                // A new FilmDay replaces the old one so the list sees the change.
                days[i] = FilmDay(editing.hike).apply { this.title = t.ifEmpty { null }; seconds = s; excludedMedia = ex }
                // Clearing the index after the write closes the editor on the saved day.
                pickerVisible.value = null
            }
        }
    }
}

/** The sheet holding one day's editor ([content]). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilmDaySheet(day: FilmDay, index: Int, service: ApiService, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, content = content)
}

/** Body of the film composer: title, days (order, edit), music, total length, render and its progress. */
@Composable
fun flyoverFilmComposerSheetContent(
    isOpen: Boolean, onDismiss: () -> Unit, days: SnapshotStateList<FilmDay>, pickerVisible: MutableState<Int?>, selectedIndex: MutableState<Int?>,
    title: MutableState<String>, loading: MutableState<Map<Int, Boolean>>, items: List<FlyoverComposerMediaDto>, errorMessage: MutableState<String?>,
    draftTitle: MutableState<String>, draftDuration: MutableState<Double>, isSaving: MutableState<Boolean>,
    selectedMusic: MutableState<FlyoverMusicTrackDto?>, musicQuery: MutableState<String>, previewingKey: MutableState<String?>,
    previewPlayer: MutableState<MediaPlayer?>, isPreviewing: MutableState<Boolean>, totalDuration: Double, scope: CoroutineScope,
    api: FlyoverFilmApi, context: Context, rendering: MutableState<Boolean>, renderProgress: MutableState<Int>,
    renderError: MutableState<String?>, renderJob: MutableState<FlyoverFilmJobDto?>, columnScope: ColumnScope,
) {
    // Returns before any state is remembered, so a closed body composes nothing.
    if (!isOpen) return
    val tracks = remember { mutableStateOf<List<FlyoverMusicTrackDto>>(emptyList()) }
    // Fetched once through a new ApiService built from the context; a failure leaves no tracks,
    // and only the None card is shown.
    LaunchedEffect(Unit) { tracks.value = try { ApiService(context).flyoverVideoApi.getMusic().data } catch (e: Exception) { emptyList() } }
    // Handed to every day-move lambda.
    val dirty = remember { mutableStateOf(false) }
    // Idle sends the render button to a fresh job; any other phase sends it to
    // FlyoverFilmComposerPhaseLambda.
    val phase = remember { mutableStateOf<FilmPhase>(FilmPhase.Idle) }
    // The render job sends "portrait" only when this is false, and "landscape" for true or null.
    val landscape = remember { mutableStateOf<Boolean?>(true) }
    // Filled by the render job with the url of a Done phase.
    val filmUrl = remember { mutableStateOf<String?>(null) }
    val playing = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxHeight(0.92f).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.flyover_video_player_title), Modifier.weight(1f), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            IconButton(onClick = onDismiss) { FaIcon("\uf00d", size = 16.dp) }
        }
        OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), placeholder = { Text(stringResource(R.string.flyover_film_title_placeholder)) }, singleLine = true)
        // A tap sets both the selected index and pickerVisible, and the second opens that day's
        // editor.
        days.forEachIndexed { i, day ->
            Row(Modifier.fillMaxWidth().clickable { selectedIndex.value = i; pickerVisible.value = i }, verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(day.title ?: day.hike.name, fontWeight = FontWeight.SemiBold)
                    Text("${day.seconds ?: FILM_DEFAULT_DAY_SECONDS} s" + if (loading.value[i] == true) " …" else "", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // Mode 0 is offered only when a day comes before this one, mode 1 only when one
                // follows, and mode 2 only when more than two days exist.
                if (i > 0) IconButton(onClick = FlyoverFilmComposerDayMoveLambda(days, i, dirty, 0)) { FaIcon("\uf062", size = 14.dp) }
                if (i < days.size - 1) IconButton(onClick = FlyoverFilmComposerDayMoveLambda(days, i, dirty, 1)) { FaIcon("\uf063", size = 14.dp) }
                if (days.size > 2) IconButton(onClick = FlyoverFilmComposerDayMoveLambda(days, i, dirty, 2)) { FaIcon("\uf1f8", size = 14.dp) }
            }
        }
        // Whole seconds as minutes and two-digit seconds; 95.7 is cut to 95 and shows "1:35".
        Text("%d:%02d".format(totalDuration.toInt() / 60, totalDuration.toInt() % 60), color = MaterialTheme.colorScheme.onSurfaceVariant)
        SectionLabel(stringResource(R.string.flyover_video_music_all))
        OutlinedTextField(musicQuery.value, { musicQuery.value = it }, Modifier.fillMaxWidth(), singleLine = true)
        // The None card is selected while no track is, and tapping it clears the choice.
        MusicCard(selectedMusic.value == null, stringResource(R.string.flyover_video_music_none), stringResource(R.string.flyover_video_music_none_hint),
            false, false, { selectedMusic.value = null }, null, true)
        // A blank query shows every track; otherwise label or artist must contain it, ignoring
        // case, so "ra" matches a label "Aurora".
        tracks.value.filter { musicQuery.value.isBlank() || it.label.contains(musicQuery.value, true) || it.artist.orEmpty().contains(musicQuery.value, true) }.forEach { t ->
            MusicListRow(t.label, t.artist.orEmpty(), t.duration, selectedMusic.value?.key == t.key, previewingKey.value == t.key,
                FlyoverFilmComposerTogglePreviewLambda(false, t, previewingKey, previewPlayer, 0), { selectedMusic.value = t })
        }
        errorMessage.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        renderError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // The progress is kept as a 0–100 percentage, so it is scaled to 0..1 for the bar.
        if (rendering.value) LinearProgressIndicator(progress = { renderProgress.value / 100f }, modifier = Modifier.fillMaxWidth(), color = FlyoverOrange)
        // The url of a finished render comes first, then the one from the last polled state.
        val url = filmUrl.value ?: renderJob.value?.url
        if (url != null) TextButton(onClick = { playing.value = true }) { Text(stringResource(R.string.flyover_video_player_title)) }
        // Disabled while a render runs or when there are no days.
        Button(
            onClick = {
                // A first render starts the job; a later one stops the preview and starts it again.
                if (phase.value == FilmPhase.Idle) {
                    // The job is handed to the launch as its block, with a null continuation.
                    scope.launch(block = MapScreenKtMapScreenJob(api, days, context, title, errorMessage, rendering, renderProgress, renderError, renderJob,
                        landscape, filmUrl, phase, selectedMusic, scope, null))
                } else {
                    // Built and invoked at once with the full state, from the second press on.
                    FlyoverFilmComposerPhaseLambda(scope, phase, previewingKey, previewPlayer, isPreviewing, api, days, context, title, errorMessage,
                        rendering, renderProgress, renderError, renderJob, landscape, filmUrl, selectedMusic)()
                }
            },
            enabled = !rendering.value && days.isNotEmpty(), modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = FlyoverOrange),
        ) { FaIcon("\uf03d", size = 16.dp, tint = androidx.compose.ui.graphics.Color.White) }
        // The player needs both the play request and a url, so it closes by itself if the url is
        // cleared.
        if (playing.value && url != null) FlyoverVideoPlayerSheet(url) { playing.value = false }
    }
}

/**
 * The render job of the film: posts the days, title, music and format ([screenWidth] true =
 * landscape), follows the status until the film is ready, and leaves its url in [name].
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun MapScreenKtMapScreenJob(
    api: FlyoverFilmApi, days: SnapshotStateList<FilmDay>, context: Context, title: MutableState<String>, errorMessage: MutableState<String?>,
    rendering: MutableState<Boolean>, renderProgress: MutableState<Int>, renderError: MutableState<String?>, renderJob: MutableState<FlyoverFilmJobDto?>,
    screenWidth: MutableState<Boolean?>, name: MutableState<String?>, phase: MutableState<FilmPhase>, selectedMusic: MutableState<FlyoverMusicTrackDto?>,
    scope: CoroutineScope, continuation: Any?,
): suspend CoroutineScope.() -> Unit = {
    rendering.value = true
    renderError.value = null
    errorMessage.value = null
    renderProgress.value = 0
    name.value = null
    val filmState = mutableStateOf<FlyoverFilmStateDto?>(null)
    val pollingJob = mutableStateOf<Job?>(null)
    startFlyoverFilm(api, scope, context, days, title, mutableStateOf(FILM_DEFAULT_DAY_SECONDS),
        mutableStateOf(if (screenWidth.value == false) "portrait" else "landscape"), mutableStateOf(selectedMusic.value?.key),
        mutableStateOf(true), mutableStateOf(false), mutableStateOf(true), filmState, phase, pollingJob)
    // Follows the poller: progress from the segments done, the url once done.
    while (pollingJob.value?.isActive == true) {
        // This loop runs only while startFlyoverFilm has left an active job in pollingJob. The
        // percent uses integer division, so 3 of 8 segments gives 37; a total of 0 leaves the
        // value unchanged and avoids dividing by zero.
        filmState.value?.progress?.let { p -> if (p.segments_total > 0) renderProgress.value = p.segments_done * 100 / p.segments_total }
        renderJob.value = filmState.value
        // Samples the shared film state once a second instead of waiting for each poll.
        kotlinx.coroutines.delay(1_000)
    }
    renderJob.value = filmState.value
    (phase.value as? FilmPhase.Done)?.let { name.value = it.url; renderProgress.value = 100 }
    filmState.value?.error?.let { renderError.value = it }
    rendering.value = false
}
