/*
 * Builds the activity detail page and the pieces it is made of: metric tiles, a photo strip that
 * the owner can delete from, a list of segment efforts, companion avatars and an optional 3D view.
 * ActivityDetailScreen places these in a scrolling column under a top bar with an overflow menu.
 * The screen keeps its dialog, sheet and menu flags as remembered state. Menu items only set these
 * flags, and the dialogs drawn after the Scaffold read them and make the network calls in the
 * screen's coroutine scope. The file also holds helpers that work outside the screen: sending an
 * activity link into a chat, a list-refresh flag, and rolling back a like that failed.
 */
package com.example.isomaps.ui.screens

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.example.isomaps.util.HikeRepository
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.isomaps.components.activities.ActivityDetailChart
import com.example.isomaps.components.activities.ActivityEditDialog
import com.example.isomaps.components.activities.ActivityKudosCard
import com.example.isomaps.components.activities.HrTimeChart
import com.example.isomaps.components.activities.WeatherSection
import com.example.isomaps.components.activities.buildChartPoints
import com.example.isomaps.components.activities.buildHrTimePoints
import com.example.isomaps.model.ActivitySegmentEffort
import com.example.isomaps.model.ConditionsCard
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikeCompanion
import com.example.isomaps.model.HikeMedia
import com.example.isomaps.model.HikeMetrics
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.ShareBody
import com.example.isomaps.components.SharesSheetItemContent
import com.example.isomaps.model.geometryPoints
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.activities.CommentsSection
import com.example.isomaps.util.effectiveMapStyleUrl
import com.example.isomaps.util.loadLastStyleUrl
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.openFlyover
import com.isomaps.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style

/** Distance, duration, climb and the optional figures (calories, heart rate, descent, speeds) of an activity. */
@Composable
fun ActivityMetrics(distanceKm: Double, durationS: Long, elevationGain: Double, isImperial: Boolean, calories: Int?, sport: String,
                    avgHeartRate: Int?, elevationLoss: Double?, metrics: HikeMetrics?) {
    // Imperial units convert kilometres to miles with the factor 0.621371. For example, 10 km
    // shows as "6.21 mi" in imperial and "10.00 km" in metric.
    val dist = if (isImperial) "%.2f mi".format(distanceKm * 0.621371) else "%.2f km".format(distanceKm)
    // The gain is given in metres, and imperial multiplies it by 3.28084. For example, a 500 m
    // gain shows as "1640 ft".
    val climb = if (isImperial) "%.0f ft".format(elevationGain * 3.28084) else "%.0f m".format(elevationGain)
    // listOfNotNull drops each optional tile whose source value is null, so only distance,
    // duration and climb are always shown, in this order. Hours in the duration do not wrap: 3725
    // s shows as 1:02:05, and 90000 s shows as 25:00:00.
    val tiles = listOfNotNull(
        "Distance" to dist,
        "Durée" to "%d:%02d:%02d".format(durationS / 3600, durationS / 60 % 60, durationS % 60),
        "D+" to climb,
        elevationLoss?.let { "D-" to "%.0f m".format(it) },
        metrics?.avg_speed?.let { "Vitesse moy." to "%.1f km/h".format(it) },
        metrics?.max_speed?.let { "Vitesse max" to "%.1f km/h".format(it) },
        avgHeartRate?.let { "FC moy." to "$it bpm" },
        calories?.let { "Calories" to "$it kcal" },
    )
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // An empty sport string shows no header line above the tiles.
        if (sport.isNotEmpty()) Text(sport, style = MaterialTheme.typography.labelLarge)
        // Tiles are laid out three to a row. Every tile has weight 1f, so a shorter last row
        // splits the full width among its own tiles. For example, with 5 tiles the second row's
        // two tiles each take half the width.
        tiles.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth()) {
                row.forEach { (label, value) ->
                    Column(Modifier.weight(1f)) {
                        Text(label, style = MaterialTheme.typography.labelSmall)
                        Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/** The activity's photos ([mediaIds] of activity [hikeId]); the owner ([canDelete]) can delete one. */
@Composable
fun PhotoGallerySection(hikeId: Int, mediaIds: List<Int>, apiService: ApiService, canDelete: Boolean) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on hikeId, so switching to another activity starts from an empty strip until the fetch
    // below replaces it.
    val media = remember(hikeId) { mutableStateOf<List<HikeMedia>>(emptyList()) }
    val toDelete = remember { mutableStateOf<HikeMedia?>(null) }
    // Fetches the whole hike again whenever hikeId or mediaIds change, then keeps only the media
    // whose id is in mediaIds. Any exception leaves the strip empty and shows no error.
    LaunchedEffect(hikeId, mediaIds) {
        media.value = try { apiService.hikeApi.getHike(hikeId).data.media.orEmpty().filter { it.id in mediaIds } } catch (e: Exception) { emptyList() }
    }
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Items are keyed by media id, so a deletion removes only that photo's cell. Photos can be
        // tapped only when canDelete is true.
        items(media.value, key = { it.id }) { m ->
            AsyncImage(model = m.url ?: m.file_path, contentDescription = null, contentScale = ContentScale.Crop,
                modifier = Modifier.size(120.dp).clip(RoundedCornerShape(10.dp)).clickable(enabled = canDelete) { toDelete.value = m })
        }
    }
    // A non-null toDelete shows the confirmation dialog. Confirming clears toDelete before the
    // request starts, so the dialog is gone while the call is running.
    toDelete.value?.let { m ->
        AlertDialog(onDismissRequest = { toDelete.value = null }, text = { Text(stringResource(R.string.activity_confirm_delete_photo)) },
            confirmButton = {
                TextButton(onClick = {
                    toDelete.value = null
                    scope.launch {
                        // An exception or a non-successful response counts as failure. On failure
                        // the strip stays as it is and no message is shown.
                        if (runCatching { apiService.hikeApi.deleteHikeMedia(hikeId, m.id).isSuccessful }.getOrDefault(false)) {
                            // Removes the deleted photo from the local list without fetching the
                            // hike again.
                            media.value = media.value - m
                            Toast.makeText(context, context.getString(R.string.activity_photo_deleted), Toast.LENGTH_SHORT).show()
                        }
                    }
                }) { Icon(Icons.Filled.Delete, null) }
            }, dismissButton = { TextButton(onClick = { toDelete.value = null }) { Text(stringResource(R.string.cancel)) } })
    }
}

/** The personal segments passed during an activity, with rank, time and personal records. */
@Composable
fun ActivitySegmentsSection(activityId: Int, mapLibreMap: MapLibreMap?, apiService: ApiService?, onSegmentSelected: (ActivitySegmentEffort?) -> Unit) {
    // Without a service nothing can be loaded, so the section draws nothing at all.
    if (apiService == null) return
    val efforts = remember(activityId) { mutableStateOf<List<ActivitySegmentEffort>?>(null) }
    // A new loader is created for each activityId and writes its result into efforts. The other
    // three states it receives are created fresh here and are not read anywhere in this
    // composable.
    val loader = remember(activityId) {
        ActivitySegmentsSectionLoader(efforts, mutableStateOf<Boolean?>(null), mutableStateOf<ConditionsCard?>(null), mutableStateOf<Any?>(null), apiService, activityId)
    }
    // Runs the load once per activityId. efforts stays null until the loader sets it.
    LaunchedEffect(activityId) { loader.loadEfforts() }
    val list = efforts.value.orEmpty()
    // A load that has not finished (null) and an empty result both hide the whole section, title
    // included.
    if (list.isEmpty()) return
    // Holds the segmentId of the highlighted row, or null when no row is highlighted.
    val selected = remember { mutableStateOf<Int?>(null) }
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.segments_title), style = MaterialTheme.typography.titleMedium)
        list.forEach { e ->
            val t = e.elapsedTimeS.toLong()
            // Tapping the highlighted row again clears the selection and reports null. Tapping any
            // other row selects it and reports its effort. Rows are compared by segmentId, so two
            // efforts on the same segment are highlighted and cleared together.
            Row(Modifier.fillMaxWidth().clickable {
                val now = if (selected.value == e.segmentId) null else e.segmentId
                selected.value = now
                onSegmentSelected(if (now == null) null else e)
            }.padding(vertical = 6.dp)) {
                Text((if (e.isPr) "🏆 " else "") + e.name, Modifier.weight(1f))
                // Shows the rank, then the elapsed time as minutes and seconds. Minutes do not
                // wrap into hours: 3725 s shows as "62:05".
                Text("#${e.rank}  " + "%d:%02d".format(t / 60, t % 60))
            }
        }
    }
}

/** A companion's avatar (initial when there is no picture). */
@Composable
fun CompanionAvatar(companion: HikeCompanion, size: Dp) {
    // The picture is used whenever user_avatar is non-null.
    if (companion.user_avatar != null) {
        AsyncImage(model = companion.user_avatar, contentDescription = companion.user_name, contentScale = ContentScale.Crop,
            modifier = Modifier.size(size).clip(CircleShape))
    } else {
        // Without a picture, the avatar shows the first letter of the name in upper case. A null
        // name shows "?", and an empty name shows empty text.
        Text((companion.user_name ?: "?").take(1).uppercase(), modifier = Modifier.size(size), style = MaterialTheme.typography.titleMedium)
    }
}

/** The 3D view of the activity area (assets/map3d.html) when [visible]. */
@Composable
fun Web3DView(visible: Boolean, onTap: () -> Unit, lat: Double, lon: Double) {
    // AndroidView calls the factory only on first composition. Later changes to lat, lon or onTap
    // therefore do not reach a view that is already shown. Setting visible to false removes the
    // view.
    if (visible) AndroidView(factory = Web3DViewFactory(lat, lon, onTap), modifier = Modifier.fillMaxWidth().height(320.dp))
}

/** Activity detail (route `activity/{hikeId}`): map, metrics, charts, weather, photos, segments, kudos, comments and the actions menu. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActivityDetailScreen(
    hike: Hike,
    isExpanded: Boolean,
    connectedProviders: Set<String>,
    onToggleFullscreen: () -> Unit,
    onExport: () -> Unit,
    onNavigateToFollow: (Hike) -> Unit,
    onNavigateBack: () -> Unit,
    onShareWithFriend: (String, FriendUser, Hike) -> Unit,
    mapView: MapView,
    currentUserId: Int?,
    showMap: Boolean,
    onDismissShare: () -> Unit,
    onCreateWalkingRoute: (String) -> Unit,
    onRefresh: () -> Unit,
    onNavigateToHikePost: (Int) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One service per screen entry, built from the context and shared by every request below.
    val apiService = remember { ApiService(context) }
    val menu = remember { mutableStateOf(false) }
    val confirmDelete = remember { mutableStateOf(false) }
    val showEdit = remember { mutableStateOf(false) }
    val show3d = remember { mutableStateOf(false) }
    // 0 means no composer sheet is open. The when block after the Scaffold reads this value.
    val flyoverSheet = remember { mutableStateOf(0) } // 1: video composer, 2: film composer
    // A hike without an id falls back to 0, and that 0 is then used in every request, share and
    // child section below.
    val id = hike.id ?: 0
    // The server's is_owner flag wins. Otherwise the user ids are compared, and a signed-out user
    // (null id) is never treated as the owner.
    val isOwner = hike.is_owner == true || (currentUserId != null && hike.user_id == currentUserId)
    // Picks the route points in order: the hike's own points if there are any, else all segment
    // points joined together, else the points from its geometry. Recomputed only when the hike
    // object changes.
    val points = remember(hike) { hike.points?.takeIf { it.isNotEmpty() } ?: hike.segments?.flatMap { it.points }?.takeIf { it.isNotEmpty() } ?: hike.geometryPoints() }
    val showShare = remember { mutableStateOf(false) }
    val showExport = remember { mutableStateOf(false) }
    val showUnmerge = remember { mutableStateOf(false) }
    val downloadState = remember(hike) { mutableStateOf(hike.name) }
    val isMerging = remember { mutableStateOf(false) }
    val mergeStatus = remember { mutableStateOf<Int?>(null) }
    val isExporting = remember { mutableStateOf(false) }
    val exportStatus = remember { mutableStateOf("") }
    // The GPX export writes the text that the menu built into the file the user picked.
    val gpxLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/gpx+xml")) { uri ->
        if (uri != null) runCatching { context.contentResolver.openOutputStream(uri)?.use { it.write(exportStatus.value.toByteArray()) } }
    }
    // Rebuilt only when the hike, its points or the connected providers change. It receives the
    // screen's states, scope and the GPX launcher, and it is invoked inside the dropdown below.
    val menuItems = remember(hike, points, connectedProviders) {
        ActivityDetailScreenLambda21(hike, context, points, scope, downloadState, apiService, gpxLauncher, connectedProviders, menu, showShare,
            showExport, isMerging, mergeStatus, isExporting, exportStatus, showUnmerge)
    }
    // Closing the share sheet both clears the local flag and notifies the caller through
    // onDismissShare.
    if (showShare.value) ActivityShareSheet(hike, apiService, { showShare.value = false; onDismissShare() }, onShareWithFriend)
    // Turns the export flag into a one-shot call. The flag is reset before onExport runs, so a
    // later request can set it to true and trigger the effect again.
    LaunchedEffect(showExport.value) { if (showExport.value) { showExport.value = false; onExport() } }
    Scaffold(topBar = {
        TopAppBar(title = { Text(hike.name) }, navigationIcon = {
            IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) }
        }, actions = {
            IconButton(onClick = { menu.value = true }) { Icon(Icons.Filled.MoreVert, null) }
            DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
                // The first commit's overflow items: share, link, story, save as trace, GPX export, watch pushes, unmerge.
                menuItems(this)
                // Closes the menu and toggles the 3D view, which is drawn below the charts.
                DropdownMenuItem(text = { Text("3D") }, onClick = { menu.value = false; show3d.value = !show3d.value })
                // Launches the flyover for this activity in the screen's scope and passes an empty
                // completion callback.
                DropdownMenuItem(text = { Text("Flyover") }, onClick = { menu.value = false; scope.launch { openFlyover(apiService, id, context, hike.name) {} } })
                // Only the owner sees the two composer entries. Each one sets flyoverSheet, and
                // the when block after the Scaffold opens the matching sheet.
                if (isOwner) DropdownMenuItem(text = { Text(stringResource(R.string.flyover_video_player_title)) }, onClick = { menu.value = false; flyoverSheet.value = 1 })
                if (isOwner) DropdownMenuItem(text = { Text(stringResource(R.string.flyover_film_day_title)) }, onClick = { menu.value = false; flyoverSheet.value = 2 })
                // Following the route needs at least two points, the same threshold the charts
                // use.
                if (points.size > 1) DropdownMenuItem(text = { Text("→") }, onClick = { menu.value = false; onNavigateToFollow(hike) })
                DropdownMenuItem(text = { Text("↻") }, onClick = { menu.value = false; onRefresh() })
                // Only raises the edit flag. The edit dialog after the Scaffold loads its data and
                // saves the changes.
                if (isOwner) DropdownMenuItem(text = { Text(stringResource(R.string.activity_edit_menu)) }, onClick = { menu.value = false; showEdit.value = true })
                // Only raises the confirmation flag. The delete request is sent from that dialog.
                if (isOwner) DropdownMenuItem(text = { Text(stringResource(R.string.activity_delete)) }, onClick = { menu.value = false; confirmDelete.value = true })
            }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            if (showMap) {
                // A map view without a style yet (opened from a link before the map screen) loads one as the route editor picks it
                val layerVm: LayerViewModel = viewModel()
                // Loads the layer list once. Until a "Maps" layer arrives, the style falls back to
                // the last style URL used, and then to the MapLibre demo style.
                LaunchedEffect(Unit) { layerVm.load() }
                val styleUrl = layerVm.groupedLayers.collectAsState().value["Maps"]?.firstOrNull()?.url ?: loadLastStyleUrl(context) ?: "https://demotiles.maplibre.org/style.json"
                // The map and its loaded style are kept as state, so the camera effect below runs
                // again once a style becomes available.
                val mapState = remember { mutableStateOf<MapLibreMap?>(null) }
                val styleState = remember { mutableStateOf<Style?>(null) }
                // The first commit's updater draws the route and fits the camera to it
                LaunchedEffect(points, styleState.value) { TraceDetailCameraUpdater(points, mapState, styleState).fitBounds() }
                // The map box is 480 dp high in expanded mode and 260 dp otherwise.
                androidx.compose.foundation.layout.Box(Modifier.fillMaxWidth().height(if (isExpanded) 480.dp else 260.dp)) {
                    // The MapView passed in may still be attached to another parent. It is
                    // detached first because an Android view can have only one parent.
                    AndroidView(factory = { (mapView.parent as? android.view.ViewGroup)?.removeView(mapView); mapView }, modifier = Modifier.fillMaxSize(), update = { mv ->
                        mv.getMapAsync { map ->
                            mapState.value = map
                            // A map that already has a style reuses it. Otherwise the chosen URL,
                            // passed through effectiveMapStyleUrl, is set together with a handler
                            // that is given styleState.
                            map.style?.let { styleState.value = it } ?: map.setStyle(effectiveMapStyleUrl(context, styleUrl), TraceStyleLoadedHandler(0, styleState))
                        }
                    })
                    IconButton(onClick = onToggleFullscreen, modifier = Modifier.align(Alignment.TopEnd)) { Icon(Icons.Filled.Fullscreen, null) }
                }
            }
            Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                hike.user_public_name?.let { Text(it, style = MaterialTheme.typography.labelLarge) }
                // Distance falls back from distance_km to distance divided by 1000, then to 0. For
                // example, a distance of 12500 with no distance_km gives 12.5. The imperial flag
                // passed here is false.
                ActivityDetailScreenLambda59(hike.distance_km ?: (hike.distance ?: 0.0) / 1000.0, hike.estimated_duration.toLong(), hike.elevation_gain ?: 0.0,
                    false, hike.calories, hike.activity_type?.name ?: "", hike.average_heart_rate, hike.elevation_loss, hike.metrics, 0)()
                // Both charts need at least two route points.
                if (points.size > 1) {
                    ActivityDetailChart(buildChartPoints(points), false, hike.activity_type?.slug, null, false, hike.gradient_profile, null,
                        hike.elevation_gain, Modifier.fillMaxWidth().height(220.dp), { _, _ -> }, onToggleFullscreen)
                    // The heart-rate series is built once per points list and is drawn only when
                    // it has more than one sample.
                    val hr = remember(points) { buildHrTimePoints(points) }
                    if (hr.size > 1) HrTimeChart(hr, Modifier.fillMaxWidth().height(160.dp))
                }
                // The 3D view is centred on the hike's start coordinates. If those are missing it
                // uses the first route point, and if there are no points it uses 0.0.
                if (show3d.value) Web3DViewContent(true, { show3d.value = false }, hike.start_lat ?: points.firstOrNull()?.lat ?: 0.0, hike.start_lng ?: points.firstOrNull()?.lng ?: 0.0, 0)()
                // The weather section is shown when either the detailed weather or the summary is
                // present.
                if (hike.weather != null || hike.weather_summary != null) WeatherSection(hike.weather, hike.weather_summary, Modifier.fillMaxWidth())
                hike.kudos?.let { ActivityKudosCard(it) }
                // Likes: the first commit's like toggle of a hike (MapScreenKt$$ExternalSyntheticLambda97, kind 5) and who liked it
                val isLiked = remember(hike) { mutableStateOf<Any?>(hike.is_liked == true) }
                val likeCount = remember(hike) { mutableStateOf<Any?>(hike.likes_count ?: 0) }
                val likers = remember(id) { mutableStateOf<List<com.example.isomaps.model.Liker>>(emptyList()) }
                val showLikers = remember { mutableStateOf(false) }
                // Likers load once per id. A failure leaves the likers row empty.
                LaunchedEffect(id) { likers.value = runCatching { apiService.likesApi.getActivityLikers(id).data }.getOrDefault(emptyList()) }
                val toggleLike = remember(hike) { `MapScreenKt$$ExternalSyntheticLambda97`(hike, scope, isLiked, likeCount, apiService) }
                // The heart is filled only when isLiked holds true. The count is shown as whatever
                // likeCount holds.
                TextButton(onClick = { toggleLike() }) { Text((if (isLiked.value == true) "♥ " else "♡ ") + likeCount.value) }
                com.example.isomaps.components.LikersRow(likers.value, { showLikers.value = true })
                if (showLikers.value) com.example.isomaps.components.LikersSheet(likers.value) { showLikers.value = false }
                hike.companions?.takeIf { it.isNotEmpty() }?.let { list ->
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) { list.forEach { CompanionAvatar(it, 36.dp) } }
                }
                // Photos appear only when the hike has media. The section gets their ids, the
                // service and the owner flag.
                hike.media?.takeIf { it.isNotEmpty() }?.let { m -> ActivityDetailScreenLambda72(id, m.map { it.id }, apiService, isOwner, 0, 0)() }
                // Segments are listed with no map and with a selection callback that ignores the
                // effort it receives.
                ActivitySegmentsSection(id, null, apiService) {}
                CommentsSection(id, apiService.commentsApi, currentUserId, isOwner)
            }
        }
    }
    // The value 0 shows neither sheet. The dismiss callback of each sheet sets it back to 0.
    when (flyoverSheet.value) {
        1 -> FlyoverVideoComposerSheet(hike, apiService) { flyoverSheet.value = 0 }
        2 -> FlyoverFilmComposerSheet(listOf(hike), apiService) { flyoverSheet.value = 0 }
    }
    // The unmerge dialog closes as soon as it is confirmed. Only an unmerge call that does not
    // throw leads back to the previous screen, and a failure gives no message.
    if (showUnmerge.value) {
        AlertDialog(onDismissRequest = { showUnmerge.value = false }, title = { Text(stringResource(R.string.activities_unmerge_confirmTitle)) },
            text = { Text(stringResource(R.string.activities_unmerge_confirmMessage)) },
            confirmButton = {
                TextButton(onClick = {
                    showUnmerge.value = false
                    scope.launch(Dispatchers.Main) { if (runCatching { HikeRepository(apiService.hikeApi, context).unmergeActivity(id) }.isSuccess) onNavigateBack() }
                }) { Text(stringResource(R.string.activities_unmerge)) }
            }, dismissButton = { TextButton(onClick = { showUnmerge.value = false }) { Text(stringResource(R.string.cancel)) } })
    }
    if (showEdit.value) {
        // This state is remembered only while the dialog is open, so the activity types are
        // fetched again each time it opens. A failure gives an empty choice list.
        val activities = remember { mutableStateOf<List<com.example.isomaps.model.Activity>>(emptyList()) }
        val saving = remember { mutableStateOf(false) }
        LaunchedEffect(Unit) { activities.value = runCatching { apiService.getActivities() }.getOrDefault(emptyList()) }
        // Only the changed values are sent (the dialog hands null for the others).
        ActivityEditDialog(hike.name, hike.activity_id ?: 0, hike.distance_km, true, activities.value, saving.value, { showEdit.value = false }) { name, activityId, distanceKm ->
            saving.value = true
            // Only non-null values go into the body, and each is sent as a string. For example,
            // changing only the distance to 12.5 gives {distance_km=12.5}.
            val body = buildMap { name?.let { put("name", it) }; activityId?.let { put("activity_id", it.toString()) }; distanceKm?.let { put("distance_km", it.toString()) } }
            scope.launch(Dispatchers.Main) {
                // The dialog closes and onRefresh runs only on a successful response. saving is
                // cleared in every case, so a failed save keeps the dialog open for another try.
                if (runCatching { apiService.hikeApi.updateHike(id, body).isSuccessful }.getOrDefault(false)) { showEdit.value = false; onRefresh() }
                saving.value = false
            }
        }
    }
    // After a successful delete, needsListRefresh is set before navigating back, so the activities
    // list reloads.
    if (confirmDelete.value) {
        AlertDialog(onDismissRequest = { confirmDelete.value = false }, title = { Text(stringResource(R.string.activity_delete)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete.value = false
                    scope.launch(Dispatchers.Main) { if (runCatching { apiService.hikeApi.deleteHike(id).isSuccessful }.getOrDefault(false)) { needsListRefresh = true; onNavigateBack() } }
                }) { Text(stringResource(R.string.activity_delete)) }
            }, dismissButton = { TextButton(onClick = { confirmDelete.value = false }) { Text(stringResource(R.string.cancel)) } })
    }
}

/**
 * The activity's share sheet: the friends, in the first commit's rows (SharesSheetItemContent kind 0);
 * the one picked gets a share of the activity, whose token [onShareWithFriend] sends in a chat.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ActivityShareSheet(hike: Hike, apiService: ApiService, onDismiss: () -> Unit, onShareWithFriend: (String, FriendUser, Hike) -> Unit) {
    // The friends list, picked friend and search query all start empty each time the sheet opens.
    val friends = remember { mutableStateOf<List<FriendUser>>(emptyList()) }
    val picked = remember { mutableStateOf<Any?>(null) }
    val query = remember { mutableStateOf<Any?>("") }
    // Friends load once per sheet. A failure leaves the list empty.
    LaunchedEffect(Unit) { friends.value = runCatching { apiService.friendsApi.getFriends().data }.getOrDefault(emptyList()) }
    // Runs whenever picked changes. Picking a friend creates an activity share for them, and the
    // sheet closes only after the share exists, so a failed call leaves it open.
    LaunchedEffect(picked.value) {
        // Any value that is not a FriendUser, including the initial null, does nothing.
        val friend = picked.value as? FriendUser ?: return@LaunchedEffect
        val share = runCatching { apiService.sharesApi.createShare(ShareBody("activity", hike.id ?: 0, recipient_user_id = friend.id)) }.getOrNull() ?: return@LaunchedEffect
        onShareWithFriend(share.token, friend, hike)
        onDismiss()
    }
    // One list for the count and the rows, read before the load starts: an answer landing while the sheet is first drawn still redraws it
    val list = friends.value
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Text(stringResource(R.string.activity_share), Modifier.padding(16.dp), style = MaterialTheme.typography.titleMedium)
        // The row content is rebuilt when the list changes. It shares picked and query with the
        // effect above.
        val rows = remember(list) { SharesSheetItemContent(list, picked, query, 0) }
        // Each row is drawn by its index into list.
        LazyColumn(Modifier.padding(horizontal = 16.dp)) { items(list.size) { rows(this, it) } }
    }
}

/** Shares activity [hikeId] into conversation [conversationId] as a message holding its link. */
internal suspend fun chatViewModelSendMessage(api: ApiService, conversationId: Int, hikeId: Int, context: android.content.Context,
                                              isSending: androidx.compose.runtime.MutableState<Boolean>,
                                              messages: androidx.compose.runtime.MutableState<Array<com.example.isomaps.model.ChatMessage>>) {
    // isSending covers the whole request. It is cleared in finally whether the call succeeded or
    // threw.
    isSending.value = true
    try {
        // The message body is just the app link to the activity, with hikeId as its id parameter.
        val sent = api.chatApi.sendMessage(conversationId, com.example.isomaps.model.SendMessageBody("isomaps://activity?id=$hikeId")).data
        // Appends the message the server returned, building a new array so the state change is
        // seen.
        messages.value = messages.value + sent
    } catch (e: Exception) {
        // Any exception shows its message in a short toast and leaves messages unchanged.
        Toast.makeText(context, "\u274c " + e.message, Toast.LENGTH_SHORT).show()
    } finally {
        isSending.value = false
    }
}

/** Set when an activity was saved or added, so the activities list reloads on its next tab change. */
@Volatile
var needsListRefresh: Boolean = false

/** Sends a like change to the server; on failure the row goes back to [wasLiked] and [count]. */
internal suspend fun syncLike(wasLiked: Boolean, api: ApiService, hikeId: Int, likedState: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Boolean>,
                              likesCountState: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Int>, count: Int) {
    // The request follows the previous state: if it was liked, the call is an unlike; otherwise it
    // is a like. An exception or a non-successful response counts as failure.
    val ok = runCatching { (if (wasLiked) api.hikeApi.unlikeActivity(hikeId) else api.hikeApi.likeActivity(hikeId)).isSuccessful }.getOrDefault(false)
    // On failure, the previous liked flag and count are written back for this hike only. On
    // success the maps are left as they are.
    if (!ok) {
        likedState[hikeId] = wasLiked
        likesCountState[hikeId] = count
    }
}
