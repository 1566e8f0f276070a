/*
 * Removes the metric at metricIndex from one row of the page at index, then saves. classId 0 edits
 * fullPages, 1 edits miniPages, and any other value edits mediumPages. Every list that changes is
 * copied first, so the config in state is replaced only through SportConfigScreen$save with
 * cfg.copy.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.data.ScreenPage
import com.example.isomaps.data.ScreenRow
import com.example.isomaps.data.TrackingScreenConfig
import com.example.isomaps.data.TrackingScreenConfigStore
import com.example.isomaps.model.Activity

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda20(
    private val index: Int,
    private val classId: Int,
    private val state: MutableState<TrackingScreenConfig>,
    private val store: TrackingScreenConfigStore,
    private val activity: Activity,
) : Function2<Int, Int, Unit> {
    override fun invoke(rowIndex: Int, metricIndex: Int) {
        when (classId) {
            0 -> {
                val cfg = state.value
                val pages = cfg.fullPages.toMutableList()
                // pages[index] and rows[rowIndex] are plain indexing, so an index outside the
                // current lists throws IndexOutOfBoundsException instead of being ignored.
                val rows = pages[index].rows.toMutableList()
                val metrics = rows[rowIndex].metrics.toMutableList()
                // A row never drops to zero metrics. Removing index 0 from [a, b] leaves [b], but
                // a further remove on [b] does nothing.
                if (metrics.size > 1) {
                    metrics.removeAt(metricIndex)
                    // Only the full-page branch carries the row's isHero flag into the rebuilt
                    // ScreenRow; the mini and medium branches build the row from its metrics
                    // alone.
                    rows[rowIndex] = ScreenRow(metrics, isHero = rows[rowIndex].isHero)
                    pages[index] = ScreenPage(rows)
                    `SportConfigScreen$save`(
                    store,
                    activity,
                    state,
                    cfg.copy(fullPages = pages),
                )
                }
            }
            1 -> {
                val cfg = state.value
                val pages = cfg.miniPages.toMutableList()
                val rows = pages[index].rows.toMutableList()
                val metrics = rows[rowIndex].metrics.toMutableList()
                if (metrics.size > 1) {
                    metrics.removeAt(metricIndex)
                    rows[rowIndex] = ScreenRow(metrics)
                    pages[index] = ScreenPage(rows)
                    `SportConfigScreen$save`(
                    store,
                    activity,
                    state,
                    cfg.copy(miniPages = pages),
                )
                }
            }
            else -> {
                val cfg = state.value
                val pages = cfg.mediumPages.toMutableList()
                val rows = pages[index].rows.toMutableList()
                val metrics = rows[rowIndex].metrics.toMutableList()
                if (metrics.size > 1) {
                    metrics.removeAt(metricIndex)
                    rows[rowIndex] = ScreenRow(metrics)
                    pages[index] = ScreenPage(rows)
                    `SportConfigScreen$save`(
                    store,
                    activity,
                    state,
                    cfg.copy(mediumPages = pages),
                )
                }
            }
        }
    }
}
