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
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.lazy.rememberLazyListState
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
 * My traces (route traces), a thin shell: the top bar, the button and the dialogs around the first
 * commit's body, [TracesScreenContent] (tabs my folders / public and favourite folders / traces
 * shared with me, under pull to refresh). A folder opens in place ([FolderDetailContent]); a trace
 * opens onTraceClick; the button creates a folder on the first tab, else draws a new trace.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TracesScreen(
    api: ApiService,
    usesImperial: Boolean,
    onOpenAuth: () -> Unit,
    onTraceClick: (Long) -> Unit,
    onPinTrace: (Long) -> Unit,
    onDrawTrace: () -> Unit,
) {
    val model: FoldersViewModel = viewModel(factory = ChatViewModelFactory(api, 3))
    val myFolders = model.folders.collectAsState()
    val publicFolders = model.publicFolders.collectAsState()
    val favorites = model.favoriteFolders.collectAsState()
    val shares = model.receivedShares.collectAsState()
    val loading = model.isLoading.collectAsState()
    val openFolder = model.folderDetail.collectAsState()
    val selectedTab = remember { mutableIntStateOf(0) }
    val toDelete = remember { mutableStateOf<Folder?>(null) }
    val selectedItem = remember { mutableStateOf<Folder?>(null) }
    var showCreate by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The open folder's dialogs and row states (FolderDetailContent).
    val pendingFolder = remember { mutableStateOf<Folder?>(null) }
    val pendingHikeRemoval = remember { mutableStateOf<Pair<Int, Boolean>?>(null) }
    val showMovePickerFor = remember { mutableStateOf<Int?>(null) }
    val confirmingClear = remember { mutableStateOf(false) }
    val clearError = remember { mutableStateOf<String?>(null) }
    val selectedHikes = remember { mutableStateOf(emptySet<Int>()) }
    val isOnline = remember { mutableStateOf(true) }
    val favoriteOverrides = remember { mutableStateMapOf<Int, Boolean>() }
    val updatingFavorites = remember { mutableStateMapOf<Int, Boolean>() }
    val listState = rememberLazyListState()
    LaunchedEffect(Unit) {
        model.fetchFolders(); model.fetchPublicFolders(); model.fetchFavoriteFolders(); model.fetchReceivedShares()
    }
    LaunchedEffect(selectedItem.value?.id) { selectedItem.value?.let { model.fetchFolderDetail(it.id) } }
    // A folder opens in place; a shared folder too, a shared trace opens its detail.
    val onItemClick: (Any) -> Unit = { item ->
        when (item) {
            is Folder -> selectedItem.value = item
            is Share -> if (item.shareable_type.contains("folder", true)) selectedItem.value = Folder(id = item.shareable_id)
                else onTraceClick(item.shareable_id.toLong())
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(selectedItem.value?.let { openFolder.value?.takeIf { f -> f.id == it.id }?.name ?: it.name } ?: stringResource(R.string.folders_title)) },
                navigationIcon = { if (selectedItem.value != null) IconButton(onClick = { selectedItem.value = null }) { FoldersScreenContent(5)() } },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { if (selectedItem.value == null && selectedTab.intValue == 0) showCreate = true else onDrawTrace() }) {
                if (selectedItem.value == null && selectedTab.intValue == 0) FoldersScreenContent(21)() else Icon(Icons.Default.Edit, null)
            }
        },
    ) { padding ->
        val folder = selectedItem.value
        if (folder != null) {
            FolderDetailContent(
                padding, pendingFolder, model, folder.id, pendingHikeRemoval, scope, api, showMovePickerFor,
                confirmingClear, clearError, listState,
                onOpenHike = { hike -> hike.id?.let { onTraceClick(it.toLong()) } },
                selectedHikes = selectedHikes,
                isEditMode = false,
                onToggleSelection = { id -> selectedHikes.value = if (id in selectedHikes.value) selectedHikes.value - id else selectedHikes.value + id },
                onToggleFavorite = { id ->
                    // A long press likes or unlikes the trace; the row shows the server's answer.
                    val was = favoriteOverrides[id] ?: (openFolder.value?.items?.data?.firstOrNull { it.hike?.id == id }?.hike?.is_liked == true)
                    updatingFavorites[id] = true
                    scope.launch {
                        val ok = runCatching { if (was) api.hikeApi.unlikeTrace(id) else api.hikeApi.likeTrace(id) }.getOrNull()?.isSuccessful == true
                        if (ok) favoriteOverrides[id] = !was
                        updatingFavorites.remove(id)
                    }
                },
                isOnline = isOnline,
                loading = loading,
                folder = openFolder,
                favoriteOverrides = favoriteOverrides,
                updatingFavorites = updatingFavorites,
            )
        } else {
            TracesScreenContent(selectedTab, model, shares, loading, onItemClick, myFolders, toDelete, selectedItem, publicFolders, favorites)(padding)
        }
    }
    toDelete.value?.let { f ->
        AlertDialog(
            onDismissRequest = { toDelete.value = null },
            title = { FoldersScreenContent(12)() },
            text = { FoldersScreenContent(13)() },
            confirmButton = {
                TextButton(onClick = {
                    toDelete.value = null
                    scope.launch { runCatching { api.foldersApi.deleteFolder(f.id) }; model.fetchFolders() }
                }) { TracesScreenLambda(2)(this) }
            },
            dismissButton = { TextButton(onClick = { toDelete.value = null }) { TracesScreenLambda(0)(this) } },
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
            MyFoldersTabRowContent(f, onItemClick, { onDeleteFolder(f) })()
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
