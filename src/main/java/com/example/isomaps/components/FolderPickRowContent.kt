/*
 * Wraps the arguments for one folder row and, when invoked during composition, passes them
 * unchanged to FolderPickRow, so the row can be handled as a callable object.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.isomaps.model.Folder

internal class FolderPickRowContent(
    private val item: Folder,
    private val selected: Int,
    private val isSelected: Boolean,
    private val onClick: () -> Unit,
    private val color: Color
) {
    @Composable
    operator fun invoke() {
        FolderPickRow(item, selected, isSelected, onClick, color)
    }
}
