/*
 * Handles a tap on a metric slot by storing a PickerTarget in the shared state; the target carries
 * the page index, the row and metric indices, and the metric found there.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.data.ScreenPage

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda16(
    private val index: Int,
    private val page: ScreenPage,
    private val state: MutableState<PickerTarget?>,
    private val classId: Int,
) : Function2<Int, Int, Unit> {
    override fun invoke(rowIndex: Int, metricIndex: Int) {
        // classId sets the PickerTarget's first field: 0 stores 0, 1 stores 2, and any other value
        // stores 1.
        when (classId) {
            0 -> {
                // getOrNull at both levels yields null instead of throwing when an index is past
                // the end, for example row 5 of a 2-row page.
                val m = page.rows.getOrNull(rowIndex)?.metrics?.getOrNull(metricIndex)
                state.value = PickerTarget(0, index, rowIndex, metricIndex, m)
            }
            1 -> {
                val m = page.rows.getOrNull(rowIndex)?.metrics?.getOrNull(metricIndex)
                state.value = PickerTarget(2, index, rowIndex, metricIndex, m)
            }
            else -> {
                val m = page.rows.getOrNull(rowIndex)?.metrics?.getOrNull(metricIndex)
                state.value = PickerTarget(1, index, rowIndex, metricIndex, m)
            }
        }
    }
}
