/*
 * Turns drag gestures into range updates for a two-thumb slider. A drag counts only if it starts
 * near a thumb, which sets the shared dragging flag. Each move then maps pointer x onto the range,
 * snaps it, and reports a new range with the nearer thumb moved, until drag end clears the flag.
 */
package com.example.isomaps.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt

class IsoRangeSliderPointerHandler(
	private val value: ClosedFloatingPointRange<Float>,
	private val valueRange: ClosedFloatingPointRange<Float>,
	private val span: Float,
	private val trackWidthPx: MutableState<Float>,
	private val dragging: MutableState<Boolean>,
	private val onValueChange: (ClosedFloatingPointRange<Float>) -> Unit,
	private val step: Float
) : PointerInputEventHandler {
	override suspend fun PointerInputScope.invoke() {
		val thumbRadiusPx = 11.dp.toPx()
		detectDragGestures(
			onDragStart = { offset ->
				// Start dragging only when the touch lands on one of the thumbs
				val usable = trackWidthPx.value - thumbRadiusPx * 2
				if (usable > 0f && span > 0f) {
					// Thumb centres sit one radius in from each track edge; e.g. width 222 px and
					// radius 11 px give usable 200, so value 25 in 0..100 lands at 11 + 50 = 61
					// px.
					val startX = thumbRadiusPx + (value.start - valueRange.start) / span * usable
					val endX = thumbRadiusPx + (value.endInclusive - valueRange.start) / span * usable
					dragging.value = abs(offset.x - startX) <= thumbRadiusPx * 2 ||
						abs(offset.x - endX) <= thumbRadiusPx * 2
				}
			},
			onDragEnd = { dragging.value = false },
			onDrag = { change, _ ->
				val usable = trackWidthPx.value - thumbRadiusPx * 2
				if (dragging.value && usable > 0f && span > 0f) {
					change.consume()
					val fraction = ((change.position.x - thumbRadiusPx) / usable).coerceIn(0f, 1f)
					var raw = valueRange.start + fraction * span
					// Snap to the configured step, if any
					if (step > 0f) {
						// Rounds to the nearest whole step from the range start, then clamps,
						// since the last step may overshoot the end.
						raw = (valueRange.start + ((raw - valueRange.start) / step).roundToInt() * step)
							.coerceIn(valueRange.start, valueRange.endInclusive)
					}
					// Move whichever thumb is closer to the pointer
					val moveStart = abs(raw - value.start) <= abs(raw - value.endInclusive)
					// Clamping stops the thumbs crossing: a moved start never passes the end, nor
					// a moved end the start.
					onValueChange(
						if (moveStart) raw.coerceAtMost(value.endInclusive)..value.endInclusive
						else value.start..raw.coerceAtLeast(value.start)
					)
				}
			})
	}
}
