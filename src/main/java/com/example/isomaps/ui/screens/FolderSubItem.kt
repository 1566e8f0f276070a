/*
 * Shows one sub-folder as a list row: a tap passes the folder to `onOpenSubFolder`, and a long
 * press, only when `canDelete` is true, stores the folder in `pendingDeleteSubfolder` for a
 * confirmation step elsewhere.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.combinedClickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.example.isomaps.model.Folder

// Sub-folder row: opens on click, asks for deletion on long press when allowed
@Composable
fun FolderSubItem(
    folder: Folder,
    canDelete: Boolean,
    onOpenSubFolder: (Folder) -> Unit,
    pendingDeleteSubfolder: MutableState<Folder?>,
) {
    // With `canDelete` false the handler is null, which turns long press off in
    // `combinedClickable`. The lambda is remembered per folder.
    val onDelete = if (canDelete) remember(folder) { { pendingDeleteSubfolder.value = folder } } else null
    ListItem(
        headlineContent = { FolderSubItemHeadline(folder) },
        supportingContent = null,
        leadingContent = { Icon(Icons.Default.Folder, contentDescription = null) },
        trailingContent = null,
        modifier = Modifier.combinedClickable(
                onClick = remember(onOpenSubFolder, folder) {
                    { onOpenSubFolder(folder) }
                },
                onLongClick = onDelete
            )
    )
}
