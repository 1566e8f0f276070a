package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

// Selects the month bar under the given pointer position.
internal fun monthlyBarsPick(
    points: List<*>,
    rowSize: MutableState<*>,
    selected: MutableState<*>
): (Offset) -> Unit = { offset ->
    MonthlyBars_pick(points, rowSize, selected, offset)
}
