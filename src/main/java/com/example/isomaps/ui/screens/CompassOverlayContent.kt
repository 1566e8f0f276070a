/*
 * Stores a bearing and modifier and draws CompassOverlay with them each time it is invoked.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.example.isomaps.ui.components.CompassOverlay

// Body for the compass overlay.
private class CompassOverlayContent(
    private val bearing: Double,
    private val modifier: Modifier,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The modifier passes through unchanged, so the caller controls layout.
        CompassOverlay(bearing, modifier)
    }
}
