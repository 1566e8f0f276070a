/*
 * Renders the body of a save sheet: a header row with a dismiss button and a save button, then a
 * height-capped list whose rows come from SaveTraceSheetLazyListContent. The caller owns every
 * MutableState holder and passes the holders themselves, not their values, so the save handler and
 * list content work on the same state the caller sees. The save handler and the list content are
 * each built inside remember and rebuilt only when their own keys change.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.isomaps.model.Folder
import com.example.isomaps.network.ApiService

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.SaveTraceSheetColumnContent(
    latitude: Double,
    longitude: Double,
    scope: CoroutineScope,
    apiService: ApiService,
    onDismiss: () -> Unit,
    folderId: Int?,
    folders: List<*>,
    name: String,
    note: String,
    onSaved: (Int, String) -> Unit,
    canSave: Boolean,
    isSaving: MutableState<Boolean>,
    isCreating: MutableState<String>,
    error: MutableState<String?>,
    selectedFolder: MutableState<Int?>,
    errorText: MutableState<Any?>,
    traceId: Long,
    isLoadingFolders: MutableState<Boolean>,
    folderState: MutableState<List<Folder>>,
    showFolderPicker: MutableState<Boolean>,
    pendingSave: MutableState<String>,
    saveDone: MutableState<Boolean>,
) {
    // Only sides and bottom are padded, each by 16dp; the top edge gets none.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // isSaving.value is read during composition, so the dismiss button disables and
            // re-enables as soon as that state flips.
            TextButton(onClick = onDismiss, enabled = !isSaving.value, content = SaveTraceSheetDismissLabel)
            // Keyed on the plain inputs only: a new name, note, folder id or folder list gives a
            // new handler, while the holders are captured once and their later values are not
            // keys.
            val onSaveClick: () -> Unit = remember(
                folderId, folders, name, scope, apiService, latitude, longitude, note, onSaved
            ) {
                SaveTraceSheetSaveLambda(
                    folderId, folders, name, scope, isCreating, error, isSaving, apiService,
                    latitude, longitude, note, onSaved, selectedFolder, errorText,
                )
            }
            // Enablement depends only on canSave; isSaving reaches the label but not this enabled
            // flag.
            TextButton(
                onClick = onSaveClick,
                enabled = canSave,
            ) { SaveTraceSheetSaveLabel(canSave, traceId, isSaving) }
        }
        // The holders are not keys, but traceId is, so a new traceId rebuilds the
        // content. The list still follows state changes because invoke reads the holders' current
        // values.
        val lazyContent = remember(latitude, longitude, traceId, scope, apiService) {
            SaveTraceSheetLazyListContent(
                isCreating, latitude, traceId, longitude, isLoadingFolders, folderState,
                selectedFolder, showFolderPicker, scope, apiService, pendingSave, saveDone, error,
            )
        }
        // The list grows with its rows up to 560dp tall and scrolls beyond that.
        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 560.dp), content = lazyContent)
    }
}
