/*
 * Converts horizontal drag positions into a distance along the route and stores it in
 * selectedDistance. It reads the box width the caller keeps in boxWidthPx and uses the same 40dp
 * left and 8dp right insets as the drawing code's chart area.
 */
package com.example.isomaps.ui.shared

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp

class ElevationProfileCanvasDragLambda(
    private val totalDistance: Double,
    private val boxWidthPx: MutableState<Float>,
    private val selectedDistance: MutableState<Double?>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, _ ->
            val x = change.position.x
            val totalWidthPx = boxWidthPx.value
            val startX = 40.dp.toPx()
            val endX = totalWidthPx - 8.dp.toPx()
            // Kept at least 1px, so a box narrower than the insets cannot divide by zero. Touches
            // left of the chart clamp to 0, and touches right of it clamp to totalDistance.
            val chartWidth = (endX - startX).coerceAtLeast(1f)
            val dist = ((x - startX) / chartWidth * totalDistance).coerceIn(0.0, totalDistance)
            selectedDistance.value = dist
            change.consume()
        }
    }
}
