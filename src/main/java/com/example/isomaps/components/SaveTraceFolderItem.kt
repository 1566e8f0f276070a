package com.example.isomaps.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.example.isomaps.model.Folder

// Item content for the folder list in the save-trace sheet: one pickable row per folder.
internal class SaveTraceFolderItem(
    val folderItems: MutableList<Pair<Folder, Int>>,
    val isomapsGreen: Color,
    val selectedFolderId: MutableState<Int?>
) {
    /**
     * The operator lets an instance be called like a composable item lambda, taking the item scope
     * and list position.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within folderItems, or the lookup throws; the paired Int goes through
        // unchanged as pix.
        val (folder, pix) = folderItems[index]
        // All rows share selectedFolderId, so picking one writes its id and clears the others;
        // null marks none picked.
        FolderPickRow(
            folder = folder,
            pix = pix,
            picked = selectedFolderId.value == folder.id,
            onPick = { selectedFolderId.value = folder.id },
            isomapsGreen = isomapsGreen,
        )
    }
}
