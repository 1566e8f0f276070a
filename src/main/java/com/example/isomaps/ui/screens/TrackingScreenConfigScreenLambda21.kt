/*
 * Adds one metric, from nextUnusedMetric for the activity's live metrics and the current config,
 * to the end of a row on the page at index, then saves. classId 0 edits fullPages, 1 edits
 * miniPages, and any other value edits mediumPages.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.data.ScreenPage
import com.example.isomaps.data.ScreenRow
import com.example.isomaps.data.TrackingScreenConfig
import com.example.isomaps.data.TrackingScreenConfigStore
import com.example.isomaps.model.Activity

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda21(
    private val index: Int,
    private val classId: Int,
    private val state: MutableState<TrackingScreenConfig>,
    private val store: TrackingScreenConfigStore,
    private val activity: Activity,
) : Function1<Int, Unit> {
    override fun invoke(rowIndex: Int) {
        when (classId) {
            0 -> {
                val cfg = state.value
                val pages = cfg.fullPages.toMutableList()
                val rows = pages[index].rows.toMutableList()
                val metrics = rows[rowIndex].metrics.toMutableList()
                // Rows hold at most 3 metrics. A row of 3 returns before nextUnusedMetric is
                // called, so a row of 2 grows to 3 and stops there.
                if (metrics.size >= 3) return
                // state.value is read again here instead of cfg, but both hold the same config
                // because nothing has been written since cfg was read.
                metrics.add(nextUnusedMetric(activity.liveMetrics, state.value))
                // isHero is copied from the old row only for full pages; the other branches
                // rebuild the row without it.
                rows[rowIndex] = ScreenRow(metrics, isHero = rows[rowIndex].isHero)
                pages[index] = ScreenPage(rows)
                `SportConfigScreen$save`(store, activity, state, cfg.copy(fullPages = pages))
            }
            1 -> {
                val cfg = state.value
                val pages = cfg.miniPages.toMutableList()
                val rows = pages[index].rows.toMutableList()
                val metrics = rows[rowIndex].metrics.toMutableList()
                if (metrics.size >= 3) return
                metrics.add(nextUnusedMetric(activity.liveMetrics, state.value))
                rows[rowIndex] = ScreenRow(metrics)
                pages[index] = ScreenPage(rows)
                `SportConfigScreen$save`(store, activity, state, cfg.copy(miniPages = pages))
            }
            else -> {
                val cfg = state.value
                val pages = cfg.mediumPages.toMutableList()
                val rows = pages[index].rows.toMutableList()
                val metrics = rows[rowIndex].metrics.toMutableList()
                if (metrics.size >= 3) return
                metrics.add(nextUnusedMetric(activity.liveMetrics, state.value))
                rows[rowIndex] = ScreenRow(metrics)
                pages[index] = ScreenPage(rows)
                `SportConfigScreen$save`(store, activity, state, cfg.copy(mediumPages = pages))
            }
        }
    }
}
