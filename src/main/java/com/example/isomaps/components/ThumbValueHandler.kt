/*
 * On press, maps the touch to a slider value and stores in activeThumb which end of the range is
 * nearer. A drag handler can then read that same state to know which end to move.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.functions.Function1
import kotlin.math.abs

/** Press picks the thumb closest to the touched value. */
private class ThumbValueHandler(
    private val originX: Float,
    private val current: ClosedFloatingPointRange<Float>,
    private val bounds: ClosedFloatingPointRange<Float>,
    private val trackWidth: Float,
    private val valueState: MutableState<*>,
    private val activeThumb: MutableState<Int>
) : Function1<Offset, Unit> {
    override fun invoke(down: Offset) {
        val value = valueAt(bounds, trackWidth, valueState, down.x - originX)
        // Ties go to the start thumb: with range 10..30, a touch at 20 picks 0.
        activeThumb.value = if (abs(value - current.start) <= abs(value - current.endInclusive)) 0 else 1
    }
}
