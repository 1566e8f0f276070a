package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * A tap on a week grid [width] pixels wide whose columns show [weekDaysVisual] (ISO day numbers in
 * display order): the tapped column's day goes to [pickedIso] and the tap's x to [anchor].
 * [packedOffset] is the tap's Offset, packed.
 */
fun weekGridPick(width: Int, weekDaysVisual: List<Int>, anchor: MutableState<Float?>, pickedIso: MutableState<Int?>, packedOffset: Long) {
    if (width <= 0 || weekDaysVisual.isEmpty()) return
    val x = Offset(packedOffset).x
    val column = (x / (width.toFloat() / weekDaysVisual.size)).toInt().coerceIn(0, weekDaysVisual.size - 1)
    anchor.value = x
    pickedIso.value = weekDaysVisual[column]
}
