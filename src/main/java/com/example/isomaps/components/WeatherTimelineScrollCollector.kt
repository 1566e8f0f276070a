/*
 * Watches the scroll-in-progress values and acts only when a scroll ends after userScrolled was
 * set. It then turns the tick nearest the viewport center into a frame selection. The tick index
 * comes from the visible layout, the time comes from ticks, and the frame comes from
 * nearestIndexByTime over frames. userScrolled is cleared first, so each user scroll leads to at
 * most one selection.
 */
package com.example.isomaps.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.example.isomaps.util.AppLog
import kotlinx.coroutines.flow.FlowCollector
import java.time.LocalDateTime

// Reacts to end-of-scroll (isScrollInProgress=false)
// and maps the landed scroll position back to a frame index.
class WeatherTimelineScrollCollector(
    private val listState: LazyListState,
    private val selectedTickIndex: Int,
    private val ticks: List<LocalDateTime>,
    private val frames: List<LocalDateTime>,
    private val onSelectedIndexChange: (Int) -> Unit,
    private val userScrolled: MutableState<Boolean>,
    private val latestSelectedIndex: MutableState<Int>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (!value && userScrolled.value) {
            // Finger lifted after user scroll — snap selection to scroll position
            userScrolled.value = false
            val info = listState.layoutInfo
            val center = info.viewportStartOffset + (info.viewportSize.width / 2)
            val closest = info.visibleItemsInfo.minByOrNull { item ->
                val itemCenter = item.offset + item.size / 2
                kotlin.math.abs(itemCenter - center)
            }
            // With no visible items, the current selectedTickIndex is used.
            val tickIdx = closest?.index ?: selectedTickIndex
            val tickTime = ticks.getOrNull(tickIdx)
            // An index outside ticks gives null and leaves the selection as it is.
            if (tickTime != null) {
                val realIdx = nearestIndexByTime(tickTime, frames)
                AppLog.push("D", "TIMELINE_UI", "scroll end -> tickIdx=$tickIdx tickTime=$tickTime -> realIdx=$realIdx latestSelected=${latestSelectedIndex.value}", null)
                // Skips the callback when the frame is already selected, so landing on the same
                // frame reports nothing.
                if (realIdx != latestSelectedIndex.value) {
                    AppLog.push("D", "TIMELINE_UI", "calling onSelectedIndexChange($realIdx)", null)
                    onSelectedIndexChange(realIdx)
                }
            }
        }
    }
}
