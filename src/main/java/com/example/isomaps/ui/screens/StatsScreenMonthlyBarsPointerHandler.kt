/*
 * Builds pointer-input handlers for the monthly bars that route gestures into MonthlyBars_pick. A
 * tap picks once at the tap point. A drag picks at its start and again at each move, so the
 * selection follows the finger. Both handlers share the same points, rowSize and selected state.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler

internal fun monthlyBarsTapHandler(
    points: List<*>,
    rowSize: MutableState<*>,
    selected: MutableState<*>
): PointerInputEventHandler = PointerInputEventHandler {
    detectTapGestures(onTap = monthlyBarsPick(points, rowSize, selected))
}

internal fun monthlyBarsDragHandler(
    points: List<*>,
    rowSize: MutableState<*>,
    selected: MutableState<*>
): PointerInputEventHandler = PointerInputEventHandler {
    detectDragGestures(
        onDragStart = monthlyBarsPick(points, rowSize, selected),
        onDrag = { change, _ -> MonthlyBars_pick(points, rowSize, selected, change.position) }
    )
}
