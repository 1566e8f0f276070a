package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.components.activities.HrTimeChart
import com.example.isomaps.components.activities.HrTimePoint

/**
 * Recomposes the segment map card (0) or the heart rate time chart (other ids)
 * with the captured list and modifier.
 */
class SegmentDetailScreenLambda13(
    val list: List<*>,
    val modifier: Modifier,
    changed: Int,
    val classId: Int,
) {

    /**
     * The incoming force value is ignored, and changed flags are always rebuilt from the fixed
     * value 49.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Every id other than 0 draws the heart rate chart, so id 1 and the else branch behave the
        // same.
        when (classId) {
            0 -> SegmentMapCard(list, modifier)
            1 -> HrTimeChart(list as List<HrTimePoint>, modifier)
            else -> HrTimeChart(list as List<HrTimePoint>, modifier)
        }
    }
}
