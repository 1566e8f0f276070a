/*
 * Turns pointer gestures into writes on two shared states, a manual-placement flag and an
 * accumulated offset. The kind picks the detector, and readers such as LegendOverlayOffset use the
 * states for placement.
 */
package com.example.isomaps.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Gesture handling of the legend, chosen by [kind]: double tap (0), drag with a start handler (1)
 * or drag only (any other value).
 */
class LegendOverlayPointerInput(val isManual: MutableState<Boolean>, val manualOffset: MutableState<Offset>, val kind: Int) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        when (kind) {
            // A double tap restores the default position by clearing manual mode and zeroing the
            // offset.
            0 -> detectTapGestures(onDoubleTap = { isManual.value = false; manualOffset.value = Offset.Zero })
            // Each change is consumed so that parents do not also handle the drag. Deltas add up,
            // so two moves of (10, 0) give (20, 0).
            1 -> detectDragGestures(
                onDragStart = { isManual.value = true },
                onDrag = { change, amount -> change.consume(); manualOffset.value += amount }
            )
            else -> detectDragGestures(onDrag = { change, amount -> change.consume(); isManual.value = true; manualOffset.value += amount })
        }
    }
}
