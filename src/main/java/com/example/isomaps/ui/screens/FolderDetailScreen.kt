/*
 * Shows the contents of one folder. The screen loads the folder's detail and items through
 * FoldersViewModel, reloads them whenever the folder or the sort choice changes, and requests
 * further pages as the user scrolls near the end of the list. The top bar holds the title, a back
 * button, a publish dialog, a trace count, a sort menu and a button that opens the add-trace
 * sheet. Nullable and boolean state held in the screen decides which overlay is shown: the add
 * sheet, the remove confirmation, the favourite-name popup or the share sheet. FolderTraceRow
 * draws each trace with its stats, and StatPiece pairs an icon with a stat value.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.FaIcon
import com.example.isomaps.viewmodel.ChatViewModelFactory
import com.example.isomaps.viewmodel.FoldersViewModel
import com.isomaps.R
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import java.util.Locale

// ─── Folder detail screen ─────────────────────────────────────────────────────

@Composable
fun FolderDetailScreen(
    folderId: Int,
    service: ApiService,
    onBack: () -> Unit,
    onTraceClick: (Hike) -> Unit,
    onFolderClick: ((Int) -> Unit)?,
    onShare: (Hike) -> Unit,
    useImperial: Boolean,
) {
    // viewModel() keeps one instance per ViewModelStoreOwner, so it survives recomposition and
    // configuration changes. The factory is only used when no instance exists yet for that owner.
    val vm: FoldersViewModel = viewModel(factory = ChatViewModelFactory(service, 3))
    // Each collected flow becomes Compose state, so any new value from the view model recomposes
    // the parts of the screen that read it.
    val detail by vm.folderDetail.collectAsState()
    val items by vm.folderItems.collectAsState()
    val isLoading by vm.isLoading.collectAsState()
    val isLoadingMore by vm.isLoadingMore.collectAsState()

    // The list state is passed to the LazyColumn and also read by the infinite-scroll collector
    // below, which is how scrolling triggers paging.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Both caches are remembered here rather than inside the add sheet, so thumbnails and previews
    // built there survive closing and reopening the sheet. They are plain remember, so they are
    // dropped when the screen leaves composition.
    val thumbCache = remember { mutableStateMapOf<Int, ImageBitmap>() }
    val previewCache = remember { mutableStateMapOf<Int, List<PointD>>() }

    // These flags and selected hikes use plain remember, so an open dialog or sheet is lost on
    // configuration change.
    var showAddTrace by remember { mutableStateOf(false) }
    var searchQuery by remember { mutableStateOf("") }
    var namePopup by remember { mutableStateOf<Hike?>(null) }
    var traceToShare by remember { mutableStateOf<Hike?>(null) }
    var folderHikeMenu by remember { mutableStateOf<Hike?>(null) }

    // Only the sort choice uses rememberSaveable. It survives recreation and keeps the list in the
    // order the user picked.
    var hikesSortBy by rememberSaveable { mutableStateOf("recent") }
    var showPublishSettings by remember { mutableStateOf(false) }

    // Restarts whenever folderId or the sort changes, and the running load for the old key is
    // cancelled. Picking a new sort in the menu therefore reloads the folder from the first page.
    LaunchedEffect(folderId, hikesSortBy) { vm.loadFolderDetail(folderId, hikesSortBy) }

    // Publish the id of the open folder
    LaunchedEffect(folderId) {
        // Writes into a holder object outside this screen, so other code can read which folder is
        // open. The write runs once per folderId, not on every recomposition.
        FoldersDataHolder.currentFolderId.value = folderId
    }

    // Infinite scroll
    LaunchedEffect(listState, folderId) {
        // Keyed on listState and folderId, so a new folder restarts this collector. The sort and the
        // item count are read through their state holders on each emission, so they stay current
        // without restarting it.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .collect { visible ->
                val last = visible.lastOrNull() ?: return@collect
                // Requests the next page when the last visible index is within five of the loaded
                // item count. For example, with 20 items loaded and index 15 visible, 15 >= 15
                // holds. The hasNext and isLoadingMore checks stop repeated requests, because
                // snapshotFlow emits on every scroll change.
                if (last.index >= vm.folderItems.value.size - 5 && vm.folderItemsHasNext && !vm.isLoadingMore.value) {
                    vm.loadMoreFolder(folderId, hikesSortBy)
                }
            }
    }

    // The top bar is a Column of title bar, info bar and divider. Window insets are set to zero
    // and status bar padding is applied by hand on the title Box.
    Scaffold(
        topBar = {
            Column {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .height(56.dp)
                        .padding(horizontal = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The title is empty until the detail has loaded, because detail is null
                    // before that.
                    Text(
                        text = detail?.name ?: "",
                        style = AppTextStyle.f18cardContentHeader,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                    )
                    // Both icon buttons are aligned inside the centred Box, so the title stays
                    // centred between them.
                    IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                        FaIcon("\uF053", size = 16.dp)
                    }
                    // Publish button — opens the publish settings dialog
                    val publishing = detail?.is_published == 1
                    // Publishing counts as true only when is_published is exactly 1. Null or any
                    // other value reads as unpublished.
                    IconButton(
                        onClick = { showPublishSettings = true },
                        modifier = Modifier.align(Alignment.CenterEnd),
                    ) {
                        // The icon glyph changes with the publish state.
                        FaIcon(if (publishing) "\uf2f6" else "\uf2f5", size = 16.dp)
                    }
                    if (showPublishSettings) {
                        // The confirm label and the action both come from the publish state
                        // captured when the dialog was composed. The dialog closes right after
                        // togglePublish is called and does not wait for any result.
                        AlertDialog(
                            onDismissRequest = { showPublishSettings = false },
                            confirmButton = {
                                TextButton(onClick = {
                                    vm.togglePublish(detail)
                                    showPublishSettings = false
                                }) { Text(if (publishing) "Unpublish" else "Publish") }
                            },
                            dismissButton = {
                                TextButton(onClick = { showPublishSettings = false }) { Text("Cancel") }
                            },
                            text = { Text(detail?.name ?: "") },
                        )
                    }
                }

                // Info bar: count + sort + add
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(Modifier.weight(1f, fill = false))
                    // Shows zero until the detail has loaded.
                    Text(
                        text = "$TraceEmoji ${detail?.hike_count ?: 0}  ·  traces",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.weight(1f))
                    // Setting hikesSortBy here is what restarts the load effect keyed on the sort.
                    com.example.isomaps.ui.components.SmallSortMenu(
                        selectedId = hikesSortBy,
                        onSelect = { hikesSortBy = it },
                    )
                    // Opens the add-trace sheet shown below the scaffold content.
                    IconButton(onClick = {
                        showAddTrace = true
                    }, modifier = Modifier.size(32.dp)) {
                        Icon(Icons.Default.PlaylistAdd, null)
                    }
                }
                // Divider between action row and content
                Box(Modifier.fillMaxWidth().height(1.dp).background(GreyDC.copy(alpha = 0.4f)))
                Spacer(Modifier.height(2.dp))
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding)) {
            // The spinner appears only when loading with no items. A reload over existing items
            // keeps the old list on screen until the new one arrives.
            when {
                isLoading && items.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                // Reached whenever the list is empty and no load is running.
                items.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                    Text("Empty folder — add traces or subfolders", textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> {
                    // Every hike row comes before every folder row, because the hike and folder
                    // rows are drawn by two separate items blocks in that order.
                    LazyColumn(
                        state = listState, modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                    ) {
                        // This block walks every item but draws only hikes, so folder entries add
                        // an empty slot. Keys join type and id, so a hike and a folder with the
                        // same id stay distinct.
                        items(items, key = { "${it.type}-${it.id}" }) { item ->
                            if (item.type == "hike") {
                                // Favourite state comes from the hike's starred flag together with
                                // the view model's favourite ids. The count comes from the view
                                // model. Tapping the heart opens the naming popup rather than
                                // toggling anything.
                                FolderTraceRow(
                                    hike = item.hike,
                                    traceId = item.hike?.id,
                                    labelText = item.hike?.let { buildTraceListLabelProto(it) },
                                    favorite = isFavoriteTrace(item.hike?.id, item.hike?.starred, vm.favoriteTraceIds),
                                    reactionCount = vm.favoriteCountForTrace(item.hike?.id),
                                    isShared = item.hike?.is_shared == true,
                                    useImperial = useImperial,
                                    onClick = { item.hike?.let { onTraceClick(it) } },
                                    onFavoriteClick = { item.hike?.let { namePopup = it } },
                                )
                                HorizontalDivider(
                                    thickness = 0.5.dp,
                                    color = GreyDC.copy(alpha = 0.4f),
                                )
                            }
                        }
                        // The "folder-row-" prefix keeps these keys apart from the "folder-<id>"
                        // keys produced by the first block. Duplicate keys in one LazyColumn are
                        // not allowed.
                        items(items.filter { it.type == "folder" }, key = { "folder-row-${it.id}" }) { item ->
                            FolderRow(
                                name = item.folder?.name ?: "",
                                itemCount = item.folder?.item_count ?: 0,
                                onClick = { onFolderClick?.invoke(item.id) },
                            )
                            HorizontalDivider(
                                thickness = 0.5.dp,
                                color = GreyDC.copy(alpha = 0.4f),
                            )
                        }
                        // A trailing spinner row is shown while the next page is loading.
                        if (isLoadingMore) {
                            item {
                                Box(
                                    Modifier.fillMaxWidth().padding(16.dp),
                                    contentAlignment = Alignment.Center
                                ) { CircularProgressIndicator(Modifier.size(24.dp)) }
                            }
                        }
                    }
                }
            }
        }

        // The sheet shares the caches and favourite ids with this screen. Closing it also clears
        // the query, so it reopens unfiltered. A blank query is passed to the view model as null
        // on expand. Remove does not act directly: it only sets folderHikeMenu so that the
        // confirmation dialog appears.
        if (showAddTrace) {
            FolderTraceAddSheet(
                folderName = detail?.name ?: "",
                savedTraces = vm.allSavedTraces,
                folderItems = items,
                previewCache = previewCache,
                thumbCache = thumbCache,
                favoriteTraceIds = vm.favoriteTraceIds,
                query = searchQuery,
                folderId = folderId,
                onClose = { showAddTrace = false; searchQuery = "" },
                onQueryChange = { searchQuery = it; vm.searchAllSaved(it) },
                onAdd = { hike -> coroutineScope.launch { vm.addTraceToFolder(folderId, hike) } },
                onRemove = { hike -> folderHikeMenu = hike },
                onClear = { coroutineScope.launch { vm.clearFolder(folderId); showAddTrace = false } },
                onExpand = { vm.searchAllSaved(searchQuery.ifBlank { null }); vm.loadMoreAllSaved(searchQuery.ifBlank { null }) },
                onShare = { hike -> traceToShare = hike },
            )
        }

        // Confirmation before removing a trace from the folder
        folderHikeMenu?.let { hike ->
            AlertDialog(
                onDismissRequest = { folderHikeMenu = null },
                confirmButton = {
                    TextButton(onClick = {
                        folderHikeMenu = null
                        coroutineScope.launch {
                            // The server call uses serverHikeId, not id. The local list is changed
                            // only when the call reports success, so a failed removal leaves the
                            // row in place.
                            val ok = vm.removeFolderItem(folderId, "hike", hike.serverHikeId)
                            if (ok) vm.removeLocalHike(hike)
                        }
                    }) { Text("Remove from folder") }
                },
                dismissButton = {
                    TextButton(onClick = { folderHikeMenu = null }) { Text("Cancel") }
                },
                text = { Text(hike.name) },
            )
        }

        // The popup's starting name prefers folder_name, then name, then an empty string. After a
        // save, the popup closes before the trace is added to the user's folder.
        namePopup?.let { hike ->
            TraceFavoritePopup(
                hike = hike,
                initialName = detail?.folder_name ?: detail?.name ?: "",
                service = service,
                viewModel = vm,
                onDismiss = { namePopup = null },
                onSaved = {
                    namePopup = null
                    coroutineScope.launch { vm.addTraceToMyFolder(hike) }
                },
            )
        }

        // The option chosen in the share sheet is ignored. The hike is always handed to onShare,
        // and then the sheet closes.
        traceToShare?.let { hike ->
            TraceShareSheet(
                hikeName = hike.name,
                onDismiss = { traceToShare = null },
                onShare = { _ ->
                    onShare(hike)
                    traceToShare = null
                },
            )
        }
    }
}

// ─── Folder trace row (list mode, for use inside a folder) ────────────────────

@Composable
fun FolderTraceRow(
    hike: Hike?,
    traceId: Int?,
    labelText: String?,
    favorite: Boolean,
    reactionCount: Int,
    isShared: Boolean,
    useImperial: Boolean,
    onClick: () -> Unit,
    onFavoriteClick: () -> Unit,
) {
    // Falls back to "Trace #<id>" when the trace has no usable name
    val title = hike?.name?.takeIf { it.isNotBlank() } ?: "Trace #${traceId ?: ""}"

    // The whole row is clickable, and the heart icon has its own clickable. A tap on the heart
    // therefore opens the favourite popup, and a tap elsewhere opens the trace.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Favourite heart
            Icon(
                imageVector = if (favorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                contentDescription = null,
                modifier = Modifier.size(20.dp).clickable(onClick = onFavoriteClick),
                tint = if (favorite) Color.Red else MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The reaction count is shown only when it is positive, so zero leaves just the heart.
            if (reactionCount > 0) {
                Spacer(Modifier.width(2.dp))
                Text(
                    text = reactionCount.toString(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Spacer(Modifier.width(8.dp))
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall,
            )
            // The shared icon is shown only when is_shared is exactly true on the hike.
            if (isShared) {
                Spacer(Modifier.width(6.dp))
                Icon(
                    Icons.Filled.PersonAdd,
                    null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
        Spacer(Modifier.height(8.dp))

        // The second row places a fixed 80dp cropped screenshot on the left and a weighted text
        // column on the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            // Screenshot preview
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(hike?.screenshotDisplayUrl ?: "")
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier.size(80.dp).clip(RoundedCornerShape(8.dp)),
                placeholder = painterResource(R.drawable.hike_placeholder),
                error = painterResource(R.drawable.hike_placeholder),
                fallback = painterResource(R.drawable.hike_placeholder),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.width(12.dp))

            // Text block
            Column(
                modifier = Modifier.weight(1f).padding(top = 2.dp),
                verticalArrangement = Arrangement.spacedBy(1.dp),
            ) {
                val iconTint = MaterialTheme.colorScheme.onSurfaceVariant
                val statColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f)

                // A blank start point counts as missing, and the location line is left out.
                val startPoint = hike?.start_point?.takeIf { it.isNotBlank() }
                if (startPoint != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.LocationOn, null, Modifier.size(15.dp), tint = iconTint)
                        Spacer(Modifier.width(4.dp))
                        Text(
                            startPoint,
                            color = iconTint,
                            maxLines = 1, overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }

                // Distance is divided by 1000 and labelled km, so it is read as metres. A null
                // distance becomes 0 and hides the stat.
                val km = (hike?.distance ?: 0.0) / 1000.0
                // Elevation is rounded to whole metres. When it is null, the stat is hidden.
                val elevationM = hike?.elevation_gain?.roundToInt()
                // The duration is truncated to whole minutes, and zero or negative values become
                // null, so the duration stat is hidden.
                val durationMin = hike?.estimated_duration?.toInt()?.takeIf { it > 0 }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // For example, 12345 gives 12.345 km, shown as "12.3 km", or as "7.7 mi" in
                    // imperial after 0.621371 × 12.345 ≈ 7.67.
                    if (km > 0.0) {
                        StatPiece(
                            "\uf545",
                            if (useImperial) "%.1f mi".format(0.621371 * km) else "%.1f km".format(km),
                            statColor,
                        )
                    }
                    // For example, 250 m is shown as "250 m", or as 250 × 3.28084 ≈ 820.2, which
                    // rounds to "820 ft" in imperial.
                    if (elevationM != null && elevationM > 0) {
                        StatPiece(
                            "\uf6fc",
                            if (useImperial) "${(elevationM * 3.28084).roundToInt()} ft" else "$elevationM m",
                            statColor,
                        )
                    }
                    if (durationMin != null) {
                        val durationLabel = if (durationMin <= 0) {
                            "\u2013"
                        } else {
                            // For example, 135 minutes gives hours 2 and minutes 15, shown as
                            // "2h15" with the minutes zero-padded to two digits. 120 gives "2h",
                            // and 45 gives "45 min".
                            val hours = durationMin / 60
                            val minutes = durationMin % 60
                            if (hours > 0 && minutes > 0) "${hours}h%02d".format(minutes)
                            else if (hours > 0) "${hours}h"
                            else "$minutes min"
                        }
                        StatPiece("\uf017", durationLabel, statColor)
                    }
                }

                val difficulty = hike?.difficulty_id
                val source = hike?.source
                // The badge row is composed only when there is a difficulty from 1 to 5 or a
                // non-blank source. A difficulty outside that range gets no badge.
                if ((difficulty != null && difficulty in 1..5) || !source.isNullOrBlank()) {
                    Spacer(Modifier.height(2.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (difficulty != null && difficulty in 1..5) {
                            // Each difficulty level from 1 to 5 has its own fixed badge colour.
                            val badgeColor = when (difficulty) {
                                1 -> Color(0xFF34C759)
                                2 -> Color(0xFF007AFF)
                                3 -> Color(0xFFFF9500)
                                4 -> Color(0xFFFF3B30)
                                5 -> Color(0xFFAF52DE)
                                else -> Color.Gray
                            }
                            // The badge text joins the localised difficulty label with the level
                            // out of five, for example "3/5".
                            Text(
                                "${stringResource(R.string.traces_filter_difficulty)} $difficulty/5",
                                modifier = Modifier
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(badgeColor)
                                    .padding(horizontal = 6.dp, vertical = 2.dp),
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                        val sourceLabel = source?.takeIf { it.isNotBlank() }
                        if (sourceLabel != null) {
                            // Locale.ROOT makes the uppercasing independent of the device locale,
                            // so locale-specific case rules do not change the badge text.
                            Text(
                                sourceLabel.uppercase(Locale.ROOT),
                                modifier = Modifier
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(Color.Gray.copy(alpha = 0.5f))
                                    .padding(horizontal = 6.dp, vertical = 2.dp),
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Small icon + value pair used in the trace stats line
@Composable
fun StatPiece(icon: String, text: String, color: Color) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and the text share the same colour, so a stat reads as one faded unit next to
        // the others.
        FaIcon(icon, size = 11.dp, color = color)
        Text(text, color = color, style = MaterialTheme.typography.bodySmall)
    }
}
