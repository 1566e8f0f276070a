package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/** Drag moves the active thumb, snapped to [step]. */
private class SliderDragHandler(
    private val originX: Float,
    private val onRangeChange: Function1<ClosedFloatingPointRange<Float>, Unit>,
    private val current: ClosedFloatingPointRange<Float>,
    private val step: Float,
    private val bounds: ClosedFloatingPointRange<Float>,
    private val trackWidth: Float,
    private val valueState: MutableState<*>,
    private val activeThumb: MutableState<Int>
) : Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(
        change: PointerInputChange,
        @Suppress("unused") dragAmount: Offset
    ) {
        // Consumed so that other pointer handlers see this drag as handled.
        change.consume()
        val raw = valueAt(bounds, trackWidth, valueState, change.position.x - originX)
        // Snaps to a multiple of step: 13.7 with step 0.5 gives 27 × 0.5 = 13.5. It is clamped
        // again because a bound that is not a step multiple can round outside.
        val v = Math.round(raw.coerceIn(bounds.start, bounds.endInclusive) / step)
            .times(step)
            .coerceIn(bounds.start, bounds.endInclusive)
        if (activeThumb.value == 0) {
            // The thumbs stay at least one step apart. Start never goes past end minus step, and
            // end never below start plus step.
            onRangeChange((minOf(v, current.endInclusive - step))..current.endInclusive)
        } else {
            onRangeChange(current.start..(maxOf(v, current.start + step)))
        }
    }
}

/**
 * The value under [x] px along a track [trackWidth] px wide that spans [bounds], clamped to the
 * bounds. [valueState] is the slider's value holder, which the handlers pass along and read
 * themselves.
 */
internal fun valueAt(bounds: ClosedFloatingPointRange<Float>, trackWidth: Float, valueState: MutableState<*>, x: Float): Float {
    val fraction = if (trackWidth > 0f) (x / trackWidth).coerceIn(0f, 1f) else 0f
    return bounds.start + fraction * (bounds.endInclusive - bounds.start)
}
