/*
 * Composes one list-driven view chosen by classId: WeekGrid for 0, StatRow for 1,
 * StackedIntensityBar for 2 and 3, or BriefingCarousel otherwise.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

class StatsScreenLambda84(
    val list: List<*>,
    changed: Int,
    val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            // The cast is unchecked, so elements of the wrong type fail only when WeekGrid reads
            // them.
            0 -> @Suppress("UNCHECKED_CAST") WeekGrid(list as List<com.example.isomaps.ui.util.WeekCell>)
            1 -> StatRow(list)
            2 -> StackedIntensityBar(list)
            3 -> StackedIntensityBar(list)
            else -> BriefingCarousel(list)
        }
    }
}
