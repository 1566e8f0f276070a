/*
 * Applies a drag delta to a swipe row's offset and derives from it how far the revealed part has
 * opened.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.ranges.coerceIn

class TracesScreenLambda38(
    val maxDragPx: Float,
    val revealThresholdPx: Float,
    val offsetState: androidx.compose.runtime.MutableState<Float>,
    val offsetRevealedState: androidx.compose.runtime.MutableState<Float>
) : Function1<Float, Unit> {
    override fun invoke(delta: Float) {
        // Offsets only go left, so with max 100 and threshold 40 a drag reaching -150 stops at
        // -140.
        val newOffset = (offsetState.value + delta)
            .coerceIn(-maxDragPx - revealThresholdPx, 0f)
        offsetState.value = newOffset
        // Past the threshold the revealed part follows the drag, otherwise it stays closed
        offsetRevealedState.value = if (!(offsetState.value > -revealThresholdPx)) {
            (offsetState.value + revealThresholdPx)
                .coerceIn(-maxDragPx, 0f)
        } else {
            // With threshold 40, an offset of -60 reveals -20, while -30 stays inside the
            // threshold and reveals 0.
            0f
        }
    }
}
