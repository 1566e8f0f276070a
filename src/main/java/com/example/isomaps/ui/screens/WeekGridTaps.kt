package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.IntSize
import java.time.LocalDate

/**
 * The week under [y] in a grid of [rowCount] equal rows drawn over [gridSize]; null before the
 * grid is measured or when no weeks are loaded.
 */
private fun weekAt(y: Float, rowCount: Int, weeks: List<LocalDate>?, gridSize: MutableState<IntSize>): LocalDate? {
    val height = gridSize.value.height
    if (weeks.isNullOrEmpty() || rowCount <= 0 || height <= 0) return null
    val row = (y / (height.toFloat() / rowCount)).toInt().coerceIn(0, rowCount - 1)
    return weeks.getOrNull(row)
}

/** A tap selects the week of the row under it. */
internal fun onWeekTap(rowCount: Int, weeks: List<LocalDate>?, gridSize: MutableState<IntSize>, selectedWeek: MutableState<LocalDate?>): (Offset) -> Unit =
    { offset -> weekAt(offset.y, rowCount, weeks, gridSize)?.let { selectedWeek.value = it } }

/** A drag selects the week where it starts... */
internal fun onWeekDragStart(rowCount: Int, weeks: List<LocalDate>?, gridSize: MutableState<IntSize>, selectedWeek: MutableState<LocalDate?>): (Offset) -> Unit =
    onWeekTap(rowCount, weeks, gridSize, selectedWeek)

/** ...then follows the finger from row to row. */
internal fun onWeekDrag(rowCount: Int, weeks: List<LocalDate>?, gridSize: MutableState<IntSize>, selectedWeek: MutableState<LocalDate?>): (PointerInputChange, Offset) -> Unit =
    { change, _ -> weekAt(change.position.y, rowCount, weeks, gridSize)?.let { selectedWeek.value = it } }
