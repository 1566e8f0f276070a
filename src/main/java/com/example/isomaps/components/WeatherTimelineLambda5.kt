/*
 * Adds one lazy item per frame. Each item is keyed by its timestamp string and drawn by one shared
 * WeatherTimelineItemsIndexedLambda, which gets frames as both its items and its ticks.
 */
package com.example.isomaps.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class WeatherTimelineLambda5(
    private val frames: List<LocalDateTime>,
    private val zone: ZoneId,
    private val dailyStep: Boolean,
    private val normalColor: Color,
    private val hourFormatter: DateTimeFormatter,
    private val orange: Color,
) : ((LazyListScope) -> Unit) {

    override fun invoke(content: LazyListScope) {
        // Keys must be unique within the list, so two equal timestamps would produce duplicate
        // keys, which LazyList rejects.
        val key: (Int) -> Any = { index -> frames[index].toString() }
        val count = frames.size
        val itemContent = WeatherTimelineItemsIndexedLambda(frames, frames, zone, dailyStep, normalColor, hourFormatter, orange)
        // Every item has content type null, so all items count as one type for reuse.
        content.items(count, key, { null }) { index ->
            itemContent(this, index)
        }
    }
}
