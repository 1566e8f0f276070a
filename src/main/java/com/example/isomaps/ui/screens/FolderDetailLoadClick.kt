/*
 * Builds the confirm handler for the trace-removal dialog. The handler closes the dialog, then in
 * a coroutine either deletes the hike or unlinks it from the folder, and finally reloads the
 * folder.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.FoldersViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
        // Cleared first so the dialog closes without waiting for the request.
        pendingRemoval.value = null
        scope.launch {
            try {
                if (deleteHike) {
                    apiService.deleteHike(hikeId)
                } else {
                    apiService.removeHikeFromFolder(folderId, hikeId)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops; any other failure is ignored
                // and the reload still runs.
                throw e
            } catch (e: Exception) {
            }
            // Runs after the request returns, whether or not it succeeded.
            viewModel.fetchFolderDetail(folderId)
        }
    }
}
