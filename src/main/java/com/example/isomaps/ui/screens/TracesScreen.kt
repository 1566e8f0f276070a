package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.Folder
import com.example.isomaps.model.Hike
import com.example.isomaps.model.Share
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.ChatViewModelFactory
import com.example.isomaps.viewmodel.FoldersViewModel
import com.isomaps.R
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * My traces (route traces): tabs my folders / public and favourite folders / traces shared with me
 * (TracesScreenContent is the lowered body). A folder opens inline with its traces; a trace opens
 * onTraceClick, the pin shows it on the map (onPinTrace); the button draws a new trace.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TracesScreen(
    api: ApiService,
    isSignedIn: Boolean,
    onOpenAuth: () -> Unit,
    onTraceClick: (Long) -> Unit,
    onPinTrace: (Long) -> Unit,
    onDrawTrace: () -> Unit,
) {
    if (!isSignedIn) {
        Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
            Button(onClick = onOpenAuth) { Text(stringResource(R.string.folders_title)) }
        }
        return
    }
    val model: FoldersViewModel = viewModel(factory = ChatViewModelFactory(api, 3))
    val myFolders by model.folders.collectAsState()
    val publicFolders by model.publicFolders.collectAsState()
    val favorites by model.favoriteFolders.collectAsState()
    val shares by model.receivedShares.collectAsState()
    val loading by model.isLoading.collectAsState()
    val openFolder by model.folderDetail.collectAsState()
    val items by model.folderItems.collectAsState()
    var tab by remember { mutableIntStateOf(0) }
    var selected by remember { mutableStateOf<Folder?>(null) }
    var toDelete by remember { mutableStateOf<Folder?>(null) }
    var showCreate by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val refresh = { model.fetchFolders(); model.fetchPublicFolders(); model.fetchFavoriteFolders(); model.fetchReceivedShares() }
    LaunchedEffect(Unit) { refresh() }
    LaunchedEffect(selected?.id) { selected?.let { model.fetchFolderDetail(it.id) } }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(selected?.name ?: stringResource(R.string.folders_title)) },
                navigationIcon = { if (selected != null) IconButton(onClick = { selected = null }) { FoldersScreenContent(5)() } },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { if (selected == null && tab == 0) showCreate = true else onDrawTrace() }) {
                if (selected == null && tab == 0) FoldersScreenContent(21)() else Icon(Icons.Default.Edit, null)
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            val folder = selected
            if (folder != null) {
                val hikes = items.mapNotNull { it.hike }.filter { query.isBlank() || it.name.contains(query, true) }
                OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth().padding(horizontal = 12.dp), placeholder = { Text(stringResource(R.string.chat_search)) }, singleLine = true)
                if (hikes.isEmpty() && openFolder?.id == folder.id) Text(stringResource(R.string.folders_detailEmpty), Modifier.padding(16.dp))
                LazyColumn(Modifier.fillMaxSize()) {
                    items(hikes.size) { i -> TraceRow(hikes[i], onClick = { hikes[i].id?.let { onTraceClick(it.toLong()) } }, onPin = { hikes[i].id?.let { onPinTrace(it.toLong()) } }) }
                }
                return@Column
            }
            TabRow(selectedTabIndex = tab) {
                listOf(R.string.folders_myFolders, R.string.folders_public, R.string.traces_tab_shared).forEachIndexed { i, res ->
                    Tab(tab == i, { tab = i }, text = { Text(stringResource(res), maxLines = 1) })
                }
            }
            PullToRefreshBox(isRefreshing = loading, onRefresh = { refresh() }, modifier = Modifier.fillMaxSize()) {
                when (tab) {
                    0 -> MyFoldersTab(myFolders, loading, onDeleteFolder = { toDelete = it }, onItemClick = { selected = it }, onMapSelect = { selected = it })
                    1 -> PublicFoldersTab(publicFolders, favorites, loading, onFavoriteToggle = { selected = it },
                        onTogglePublic = { model.toggleFavorite(it.id); model.fetchFavoriteFolders() })
                    else -> SharedTracesTab(shares.filter { it.shareable_type.contains("hike", true) || it.shareable_type.contains("trace", true) }, loading) {
                        onTraceClick(it.shareable_id.toLong())
                    }
                }
            }
        }
    }
    toDelete?.let { f ->
        AlertDialog(
            onDismissRequest = { toDelete = null },
            title = { FoldersScreenContent(12)() },
            text = { FoldersScreenContent(13)() },
            confirmButton = {
                TextButton(onClick = {
                    toDelete = null
                    scope.launch { runCatching { api.foldersApi.deleteFolder(f.id) }; model.fetchFolders() }
                }) { TracesScreenLambda(2)(this) }
            },
            dismissButton = { TextButton(onClick = { toDelete = null }) { TracesScreenLambda(0)(this) } },
        )
    }
    if (showCreate) CreateFolderDialog(onDismiss = { showCreate = false }) { name -> model.createFolder(name) { showCreate = false } }
}

@Composable
fun MyFoldersTab(folders: List<Folder>, isRefreshing: Boolean, onDeleteFolder: (Folder) -> Unit, onItemClick: (Folder) -> Unit, onMapSelect: (Folder) -> Unit) {
    if (folders.isEmpty()) { FolderList(folders, stringResource(R.string.folders_empty), onItemClick, null); return }
    LazyColumn(Modifier.fillMaxSize()) {
        items(folders.size, key = { folders[it].id }) { i ->
            val f = folders[i]
            SwipeToDeleteRow(f.is_owner != false, { onDeleteFolder(f) }) {
                FolderRow(f, true, { onItemClick(f) }, { onMapSelect(f) }, Icons.Default.PushPin)
            }
            HorizontalDivider(thickness = 0.5.dp)
        }
    }
}

@Composable
fun PublicFoldersTab(publicFolders: List<Folder>, favoriteFolders: List<Folder>, isRefreshing: Boolean, onFavoriteToggle: (Folder) -> Unit, onTogglePublic: (Folder) -> Unit) {
    val favIds = favoriteFolders.map { it.id }.toSet()
    val all = favoriteFolders + publicFolders.filter { it.id !in favIds }
    FolderList(all, stringResource(R.string.folders_favorites_empty), onFavoriteToggle, onTogglePublic)
}

@Composable
fun SharedTracesTab(sharedTraces: List<Share>, isRefreshing: Boolean, onItemClick: (Share) -> Unit) {
    LazyColumn(Modifier.fillMaxSize()) {
        val rows = FriendsListTabItemContent(13, sharedTraces) { (it as? Share)?.let(onItemClick) }
        items(sharedTraces.size) { rows(this, it) }
    }
}

@Composable
fun TraceRow(hike: Hike, onClick: () -> Unit, onPin: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Column(Modifier.weight(1f)) {
            Text(hike.name, style = MaterialTheme.typography.bodyLarge)
            Text(listOfNotNull(hike.distance?.let { String.format(Locale.getDefault(), "%.1f km", it) }, hike.elevation_gain?.let { "${it.toInt()} m D+" }).joinToString(" · "),
                style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        IconButton(onClick = onPin) { Icon(Icons.Default.PushPin, null) }
    }
    HorizontalDivider(thickness = 0.5.dp)
}

/** The grey checkerboard behind a share preview (the transparent parts): [TracesScreenLambdas] id 9. */
@Composable
fun ShareCheckerboard(modifier: Modifier) {
    androidx.compose.foundation.Canvas(modifier) { TracesScreenLambdas(9)(this) }
}

/** The card that names the flyover video of a trace: its film icon and title. */
@Composable
fun FlyoverVideoCard(modifier: Modifier) {
    androidx.compose.material3.Card(modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            com.example.isomaps.util.FaIcon("\uf008", size = 18.dp, color = MaterialTheme.colorScheme.primary)
            Text(
                stringResource(R.string.flyover_video_player_title),
                Modifier.padding(start = 12.dp),
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}
