/*
 * Lays out TrainingCalendarGrid from the stored list and the start and end dates. Both classId
 * branches make the identical call, so classId does not change the output.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import java.time.LocalDate

class StatsScreenLambda66(
    val list: ArrayList<*>,
    val start: LocalDate,
    val end: LocalDate,
    changed: Int,
    val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> TrainingCalendarGrid(list, start, end)
            else -> TrainingCalendarGrid(list, start, end)
        }
    }
}
