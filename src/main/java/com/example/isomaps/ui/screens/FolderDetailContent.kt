/*
 * Renders the body of a folder's detail screen: up to four prompts driven by state holders the
 * caller owns, then a spinner, an empty message or the list of traces. Each prompt shows while its
 * holder is non-null or true and closes by writing null or false back, so the caller opens one
 * just by setting the holder. Confirmed actions go to the view model or, for trace removal, to a
 * handler from folderDetailLoadClick that calls the API service and then reloads the folder. Rows
 * show a favorite state that local overrides can replace before a reload arrives.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Folder
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.FoldersViewModel
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own: every flag, pending target and selection lives in the passed holders
 * and maps, and changes go through them or the callbacks, so recomposition follows whatever the
 * caller writes.
 */
@Composable
internal fun FolderDetailContent(
    padding: PaddingValues,
    pendingFolder: MutableState<Folder?>,
    viewModel: FoldersViewModel,
    folderId: Int,
    pendingHikeRemoval: MutableState<Pair<Int, Boolean>?>,
    scope: CoroutineScope,
    apiService: ApiService,
    showMovePickerFor: MutableState<Int?>,
    confirmingClear: MutableState<Boolean>,
    clearError: MutableState<String?>,
    listState: LazyListState,
    onOpenHike: (Hike) -> Unit,
    selectedHikes: State<Set<Int>>,
    isEditMode: Boolean,
    onToggleSelection: (Int) -> Unit,
    onToggleFavorite: (Int) -> Unit,
    isOnline: State<Boolean>,
    loading: State<Boolean>,
    folder: State<Folder?>,
    favoriteOverrides: SnapshotStateMap<Int, Boolean>,
    updatingFavorites: SnapshotStateMap<Int, Boolean>
) {
    // Shown while a folder is pending deletion. The holder is cleared before the delete so the
    // dialog closes at once, and the reload of folderId is requested right after the delete call.
    pendingFolder.value?.let { target ->
        AlertDialog(
            onDismissRequest = { pendingFolder.value = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingFolder.value = null
                        viewModel.deleteFolder(target.id)
                        viewModel.fetchFolderDetail(folderId)
                    }
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingFolder.value = null }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text("Delete folder?") },
            text = { Text("This folder will be deleted.") }
        )
    }

    // The pair is (hike id, delete flag): true makes the confirm handler delete the hike itself,
    // false only removes it from this folder. The handler clears the holder on its own.
    pendingHikeRemoval.value?.let { (hikeId, deleteHike) ->
        AlertDialog(
            onDismissRequest = { pendingHikeRemoval.value = null },
            confirmButton = {
                TextButton(
                    onClick = folderDetailLoadClick(
                        hikeId,
                        folderId,
                        pendingHikeRemoval,
                        apiService,
                        viewModel,
                        scope,
                        deleteHike
                    )
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingHikeRemoval.value = null }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text("Remove trace?") },
            text = { Text("This trace will be removed.") }
        )
    }

    // Open while a hike id is set; closing the sheet clears it, and picking a folder moves that
    // hike from this folder to the chosen one.
    showMovePickerFor.value?.let { hikeId ->
        FolderPickerSheet(
            apiService,
            hikeId,
            { showMovePickerFor.value = null },
            folderId,
            { targetFolderId -> viewModel.moveHike(hikeId, folderId, targetFolderId) }
        )
    }

    // The message shows clearError when set and the default prompt otherwise; confirm, cancel and
    // dismiss all reset clearError, so an earlier message is dropped whenever the dialog closes.
    if (confirmingClear.value) {
        AlertDialog(
            onDismissRequest = {
                confirmingClear.value = false
                clearError.value = null
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        clearError.value = null
                        viewModel.clearFolder(folderId)
                        confirmingClear.value = false
                    }
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        confirmingClear.value = false
                        clearError.value = null
                    }
                ) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text("Clear folder?") },
            text = { Text(clearError.value ?: "All traces will be removed from this folder.") }
        )
    }

    Box(modifier = Modifier.padding(padding).fillMaxSize()) {
        // The spinner shows only before any folder has loaded, so a reload while a folder is
        // present keeps the list on screen. Example: loading true with a folder set goes to the
        // list branch.
        if (loading.value && folder.value == null) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        } else if (folder.value == null) {
            Text(
                text = stringResource(R.string.folders_empty),
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge
            )
        } else {
            // Non-null here because both earlier branches covered folder.value == null in this
            // pass.
            val currentFolder = folder.value!!
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(bottom = 32.dp)
            ) {
                // Keying by hike id keeps row state tied to the hike when items reorder. Lazy list
                // keys must be unique, so a hike listed twice would fail. Only entries that carry a
                // trace with an id are rows here.
                itemsIndexed(items = currentFolder.items?.data.orEmpty().filter { it.hike?.id != null }, key = { _, item -> item.hike!!.id!! }) { index, item ->
                    val hike = item.hike!!
                    // A local override wins over the server flag, which wins over false. Example:
                    // override false and isFavorite true gives an empty star; no override and
                    // isFavorite null gives false.
                    val effectiveIsFavorite =
                        favoriteOverrides[hike.id] ?: item.isFavorite ?: false
                    val isChecked = selectedHikes.value.contains(hike.id)
                    // A hike missing from the map counts as not updating, so its row shows the
                    // star rather than the pending glyph.
                    val isUpdatingFavorite = updatingFavorites[hike.id] == true

                    // In edit mode a tap toggles selection and a long press opens the move picker;
                    // otherwise a tap opens the hike and a long press toggles its favorite.
                    FolderTraceRow(
                        hike = hike,
                        clonedFromId = item.clonedFromId,
                        clonedFromName = item.clonedFromName,
                        isFavorite = effectiveIsFavorite,
                        index = index,
                        checked = isChecked,
                        isUpdatingFavorite = isUpdatingFavorite,
                        onClick = {
                            if (isEditMode) onToggleSelection(hike.id!!) else onOpenHike(hike)
                        },
                        onLongClick = {
                            if (isEditMode) {
                                // open the folder-picker dialog to choose a target folder
                                showMovePickerFor.value = hike.id
                            } else if (isOnline.value) {
                                // Offline long presses do nothing, so this row sends no favorite
                                // change without a connection.
                                onToggleFavorite(hike.id!!)
                            }
                        }
                    )
                }
            }
        }
    }
}
