/*
 * Deletes the page at index from one page list and saves the shortened config. classId 0 works on
 * fullPages, 1 on miniPages, and any other value on mediumPages.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.data.TrackingScreenConfig
import com.example.isomaps.data.TrackingScreenConfigStore
import com.example.isomaps.model.Activity

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda22(
    private val index: Int,
    private val classId: Int,
    private val state: MutableState<TrackingScreenConfig>,
    private val store: TrackingScreenConfigStore,
    private val activity: Activity,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                // Each list keeps at least one page. With a single page the call returns, so a
                // list of 2 drops to 1 and then refuses further deletes.
                if (state.value.fullPages.size <= 1) return
                val cfg = state.value
                val pages = cfg.fullPages.toMutableList()
                // removeAt shifts later pages down, so the page that was at index + 1 now sits at
                // index.
                pages.removeAt(index)
                `SportConfigScreen$save`(store, activity, state, cfg.copy(fullPages = pages))
            }
            1 -> {
                if (state.value.miniPages.size <= 1) return
                val cfg = state.value
                val pages = cfg.miniPages.toMutableList()
                pages.removeAt(index)
                `SportConfigScreen$save`(store, activity, state, cfg.copy(miniPages = pages))
            }
            else -> {
                if (state.value.mediumPages.size <= 1) return
                val cfg = state.value
                val pages = cfg.mediumPages.toMutableList()
                pages.removeAt(index)
                `SportConfigScreen$save`(store, activity, state, cfg.copy(mediumPages = pages))
            }
        }
    }
}
