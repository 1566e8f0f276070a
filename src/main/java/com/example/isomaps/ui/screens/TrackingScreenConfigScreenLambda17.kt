/*
 * Appends a row holding the single metric returned by nextUnusedMetric to the page at index, then
 * saves the edited config through SportConfigScreen$save. classId 0 works on mediumPages and any
 * other value on fullPages.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.data.ScreenPage
import com.example.isomaps.data.ScreenRow
import com.example.isomaps.data.TrackingScreenConfig
import com.example.isomaps.data.TrackingScreenConfigStore
import com.example.isomaps.model.Activity

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda17(
    private val page: ScreenPage,
    private val index: Int,
    private val activity: Activity,
    private val state: MutableState<TrackingScreenConfig>,
    private val store: TrackingScreenConfigStore,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                // Medium pages are capped at 2 rows, so a page that already has 2 returns
                // unchanged. The row count is read from the captured page, not from state.
                if (page.rows.size >= 2) return
                val cfg = state.value
                val pages = cfg.mediumPages.toMutableList()
                val rows = pages[index].rows.toMutableList()
                val newMetric = nextUnusedMetric(activity.liveMetrics, state.value)
                rows.add(ScreenRow(listOf(newMetric)))
                pages[index] = ScreenPage(rows)
                `SportConfigScreen$save`(store, activity, state, cfg.copy(mediumPages = pages))
            }
            else -> {
                // Full pages allow up to 3 rows, so an add to a page that already has 3 is
                // ignored.
                if (page.rows.size >= 3) return
                val cfg = state.value
                val pages = cfg.fullPages.toMutableList()
                val rows = pages[index].rows.toMutableList()
                val newMetric = nextUnusedMetric(activity.liveMetrics, state.value)
                rows.add(ScreenRow(listOf(newMetric)))
                pages[index] = ScreenPage(rows)
                `SportConfigScreen$save`(store, activity, state, cfg.copy(fullPages = pages))
            }
        }
    }
}
