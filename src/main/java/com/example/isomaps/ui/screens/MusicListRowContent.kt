/*
 * Holds one track row's text, flags and callbacks and renders them through MusicListRow, mapping
 * subtitle to artist and isSelected to selected.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

private class MusicListRowContent(
    private val title: String,
    private val subtitle: String,
    private val duration: Int?,
    private val isSelected: Boolean,
    private val isPlaying: Boolean,
    private val onClick: () -> Unit,
    private val onPreview: () -> Unit,
    private val isPreviewing: Boolean,
    private val onRemove: () -> Unit,
) {
    @Composable
    fun Content() {
        // The row shows as previewing if either isPlaying or isPreviewing is true, so both share
        // one indicator.
        MusicListRow(
            title = title,
            artist = subtitle,
            duration = duration,
            selected = isSelected,
            isPreviewing = isPlaying || isPreviewing,
            onSelect = onClick,
            onPreview = onPreview,
            onRemove = onRemove,
        )
    }
}
