package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.FoldersViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the confirm handler for the removal dialog. `deleteHike` chooses between deleting the
 * hike and detaching it from the folder.
 */
internal fun folderDetailLoadClick(
    hikeId: Int,
    folderId: Int,
    pendingRemoval: MutableState<Pair<Int, Boolean>?>,
    apiService: ApiService,
    viewModel: FoldersViewModel,
    scope: CoroutineScope,
    deleteHike: Boolean
): () -> Unit {
    return {
        // Cleared first so the dialog closes before the request starts.
        pendingRemoval.value = null
        scope.launch {
            if (deleteHike) {
                apiService.deleteHike(hikeId)
            } else {
                apiService.removeHikeFromFolder(folderId, hikeId)
            }
            // Runs after the request returns. If the call throws, the refetch is skipped.
            viewModel.fetchFolderDetail(folderId)
        }
    }
}
