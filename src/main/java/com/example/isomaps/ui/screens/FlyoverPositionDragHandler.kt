/*
 * Turns a drag on the position track into the shared fraction, scaled by scale.
 */
package com.example.isomaps.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

private class FlyoverPositionDragHandler(
    private val scale: Double,
    private val widthState: androidx.compose.runtime.MutableState<Int>,
    private val fractionState: androidx.compose.runtime.MutableState<Double>,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(
        change: PointerInputChange,
        offset: Offset,
    ) {
        // Horizontal pointer position as a fraction of the track width
        val pxFrac = (change.position.x / widthState.value.toFloat()).coerceIn(0f, 1f)
        // Example: width 400 and x 100 give pxFrac 0.25, so scale 2.0 stores 0.5. Positions left
        // or right of the track clamp to 0 or scale.
        fractionState.value = scale * pxFrac
    }
}
