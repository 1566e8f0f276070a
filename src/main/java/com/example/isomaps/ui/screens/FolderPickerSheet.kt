/*
 * Lists the user's folders in a bottom sheet so a trace can be placed in one, and lets the user
 * create a folder. The list loads in an effect keyed on a reload counter. A null list shows a
 * spinner, and a failed load shows the error with an empty list. A pick either goes to onPicked or
 * adds the trace through the API, and creating a folder bumps the counter to reload the list.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Folder
import com.example.isomaps.model.FolderCreateBody
import com.example.isomaps.model.FolderItemBody
import com.example.isomaps.network.ApiService
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * Pick one of my folders for a trace. Without onPicked the trace is added to the folder
 * (FoldersApi.addItem); with it (move from a folder) the pick goes to the caller, and
 * excludeFolderId is left out of the list. A folder can be created on the spot.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FolderPickerSheet(
    apiService: ApiService,
    traceId: Int,
    onDismiss: () -> Unit,
    excludeFolderId: Int? = null,
    onPicked: ((Int) -> Unit)? = null,
) {
    // A null list means it is still loading, and it drives the spinner below.
    var folders by remember { mutableStateOf<List<Folder>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var showCreate by remember { mutableStateOf(false) }
    // Incrementing this counter restarts the LaunchedEffect and refetches the folders.
    var reload by remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(reload) {
        // A null excludeFolderId keeps every folder. On failure the error is shown and an empty
        // list replaces null, so the spinner stops.
        folders = try { apiService.foldersApi.getFolders().data.filter { it.id != excludeFolderId } } catch (e: Exception) { error = e.message; emptyList() }
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(stringResource(R.string.folders_pickTitle), style = MaterialTheme.typography.titleMedium)
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            val list = folders
            if (list == null) Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            else LazyColumn(Modifier.heightIn(max = 420.dp)) {
                // Items are keyed by folder id, so ids must be unique within the list.
                items(list.size, key = { list[it].id }) { i ->
                    val f = list[i]
                    FolderRow(f, false, {
                        // With onPicked, the sheet only reports the chosen id and closes, and
                        // makes no API call.
                        if (onPicked != null) { onPicked(f.id); onDismiss() }
                        else scope.launch {
                            // A thrown exception and a non-successful response both count as
                            // failure.
                            val ok = runCatching { apiService.foldersApi.addItem(f.id, FolderItemBody(id = traceId)).isSuccessful }.getOrDefault(false)
                            // On failure the sheet stays open and shows the error, so the user can
                            // pick again.
                            if (ok) onDismiss() else error = "HTTP error"
                        }
                    }, null)
                }
            }
            TextButton(onClick = { showCreate = true }) { Text(stringResource(R.string.folders_create)) }
        }
    }
    if (showCreate) CreateFolderDialog(onDismiss = { showCreate = false }) { name ->
        scope.launch {
            // A failed create shows its message. The dialog still closes, and the list reloads
            // either way, so a new folder appears.
            runCatching { apiService.foldersApi.createFolder(FolderCreateBody(name = name)) }.onFailure { error = it.message }
            showCreate = false; reload++
        }
    }
}
