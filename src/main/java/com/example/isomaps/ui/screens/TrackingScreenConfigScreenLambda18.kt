/*
 * Performs whole-config actions chosen by classId. Values 0, 1 and any value above 2 append a new
 * page with one row and one metric to mediumPages, fullPages or miniPages, then save. Value 2
 * resets the activity: it deletes the stored entry, uploads a snapshot of the configs in the
 * background, and puts the default config into state. The three-argument constructor always builds
 * the reset variant.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.data.ScreenPage
import com.example.isomaps.data.ScreenRow
import com.example.isomaps.data.TrackingScreenConfig
import com.example.isomaps.data.TrackingScreenConfigStore
import com.example.isomaps.model.Activity
import kotlinx.coroutines.launch

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda18(
    private val activity: Activity,
    private val state: MutableState<TrackingScreenConfig>,
    private val store: TrackingScreenConfigStore,
    private val classId: Int,
) : Function0<Unit> {
    /**
     * Parameters arrive here in store, activity, state order and are reordered for the primary
     * constructor, with classId fixed at 2.
     */
    constructor(
        store: TrackingScreenConfigStore,
        activity: Activity,
        state: MutableState<TrackingScreenConfig>,
    ) : this(
        activity,
        state,
        store,
        classId = 2,
    )

    override fun invoke() {
        when (classId) {
            0 -> {
                val cfg = state.value
                val newMetric = nextUnusedMetric(activity.liveMetrics, state.value)
                // plus returns a new list, so the page list held in state stays untouched until
                // save receives the copied config.
                val newPages = cfg.mediumPages.plus(
                    ScreenPage(rows = listOf(ScreenRow(metrics = listOf(newMetric)))),
                )
                `SportConfigScreen$save`(store, activity, state, cfg.copy(mediumPages = newPages))
            }
            1 -> {
                val cfg = state.value
                val newMetric = nextUnusedMetric(activity.liveMetrics, state.value)
                val newPages = cfg.fullPages.plus(
                    ScreenPage(rows = listOf(ScreenRow(metrics = listOf(newMetric)))),
                )
                `SportConfigScreen$save`(store, activity, state, cfg.copy(fullPages = newPages))
            }
            2 -> {
                // The removed key is "config_" followed by the activity id, in the
                // "tracking_screen_config" preferences opened with mode 0 (private). apply writes
                // the change asynchronously.
                activity.id
                    .let { id ->
                        store.context.getSharedPreferences("tracking_screen_config", 0)
                            .edit()
                            .remove(
                                "config_" + id,
                            ).apply()
                    }
                val appContext = store.context.applicationContext
                // The application context and the snapshot are captured before launching, so the
                // coroutine works on fixed values instead of reading the store later.
                val snapshot = store.allConfigs()
                TrackingScreenConfigStore.syncScope.launch { TrackingScreenConfigStore.pushToCloud(appContext, snapshot) }
                state.value = TrackingScreenConfigStore.defaultConfig(activity.liveMetrics)
            }
            else -> {
                val cfg = state.value
                val newMetric = nextUnusedMetric(activity.liveMetrics, state.value)
                val newPages = cfg.miniPages.plus(
                    ScreenPage(rows = listOf(ScreenRow(metrics = listOf(newMetric)))),
                )
                `SportConfigScreen$save`(store, activity, state, cfg.copy(miniPages = newPages))
            }
        }
    }
}
