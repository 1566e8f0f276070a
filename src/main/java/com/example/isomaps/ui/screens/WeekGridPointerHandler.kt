package com.example.isomaps.ui.screens

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize
import java.time.LocalDate

/**
 * Pointer handling for the week grid.
 *
 * Taps and drags are detected in two separate pointer-input handlers, since
 * [detectTapGestures] does not return while the pointer input is active.
 */
internal fun Modifier.weekGridPointerHandler(
    rowCount: Int,
    weeks: List<LocalDate>?,
    gridSize: MutableState<IntSize>,
    selectedWeek: MutableState<LocalDate?>,
) = pointerInput(rowCount, weeks, gridSize) {
    // Both handlers are keyed on rowCount, weeks and gridSize, so a change to any of them restarts
    // detection with callbacks built from the new values.
    detectTapGestures(onTap = onWeekTap(rowCount, weeks, gridSize, selectedWeek))
}.pointerInput(rowCount, weeks, gridSize) {
    // Drag callbacks receive the same inputs as the tap callback.
    detectDragGestures(
        onDragStart = onWeekDragStart(rowCount, weeks, gridSize, selectedWeek),
        onDrag = onWeekDrag(rowCount, weeks, gridSize, selectedWeek),
    )
}
