/*
 * Composes the GPX profile panel inside a column, passing the import payload, the display flags
 * and four callbacks built on the screen's MutableState slots.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class MapScreenLambda93(
    private val payload: GpxImportPayload,
    private val isFullscreen: Boolean,
    private val isExpanded: Boolean,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>,
    private val fourthState: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        // remember without keys keeps each callback instance for this composition position, so
        // recomposition reuses it. The fourth state backs both the scrub and scrub-end callbacks.
        val onExpand = remember { MapScreenLambda62(firstState, secondState, 10) }
        val onClose = remember { MapScreenLambda21(26, thirdState) }
        val onScrub = remember { MapScreenLambda9(22, fourthState) }
        val onScrubEnd = remember { MapScreenLambda21(27, fourthState) }
        GpxProfilePanel(
            payload,
            isFullscreen,
            isExpanded,
            onExpand,
            onClose,
            onScrub,
            onScrubEnd,
        )
    }
}
