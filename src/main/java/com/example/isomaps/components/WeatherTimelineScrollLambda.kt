/*
 * Reads one value from the list state: for classId 0 whether a scroll is running, otherwise the
 * index of the last visible item, or null when no item is visible.
 */
package com.example.isomaps.components

import androidx.compose.foundation.lazy.LazyListState

class WeatherTimelineScrollLambda(private val state: LazyListState, private val classId: Int) : (() -> Any?) {
    override fun invoke(): Any? = when (classId) {
        0 -> state.isScrollInProgress
        else -> state.layoutInfo.visibleItemsInfo.lastOrNull()?.index
    }
}
