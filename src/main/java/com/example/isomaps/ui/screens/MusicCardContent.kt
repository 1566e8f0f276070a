/*
 * Bundles a music card's texts, selection and playback flags, and click handlers so one object can
 * later render MusicCard through its composable invoke.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

class MusicCardContent(
    private val selected: Boolean,
    private val title: String,
    private val subtitle: String,
    private val showPlay: Boolean,
    private val isPlaying: Boolean,
    private val onClick: () -> Unit,
    private val onPlay: (() -> Unit)?,
    private val enabled: Boolean,
) {
    @Composable
    operator fun invoke() {
        // The values go to MusicCard by position, in constructor order, and onPlay may be null.
        val selected = selected
        val title = title
        val subtitle = subtitle
        val showPlay = showPlay
        val isPlaying = isPlaying
        val onClick = onClick
        val onPlay = onPlay
        val enabled = enabled
        MusicCard(
            selected, title, subtitle, showPlay, isPlaying, onClick, onPlay, enabled
        )
    }
}
