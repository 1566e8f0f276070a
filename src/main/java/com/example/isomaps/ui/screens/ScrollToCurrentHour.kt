package com.example.isomaps.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Scrolls [scrollState] so that [currentIndex] is visible near the top of the viewport.
 * No-op when [isToday] is false, the hourly strip is collapsed, or geometry isn't measured yet.
 */
suspend fun scrollToCurrentHour(
    isToday: Boolean,
    isExpanded: Boolean,
    hours: List<*>,
    density: Density,
    currentIndex: Int,
    scrollState: ScrollState,
    scrollVpH: MutableState<Int>,
    scrollCtH: MutableState<Int>
) {
    if (!isToday || !isExpanded || scrollVpH.value <= 0 ||
        scrollCtH.value <= scrollVpH.value || hours.isEmpty()
    ) {
        return
    }
    val rowPx = with(density) { 40.dp.toPx() }
    // Rows are a fixed 40.dp, so at density 2.0 index 5 gives 5 × 80 = 400 px. The result is
    // clamped to the scrollable range, content height minus viewport height.
    val target = (currentIndex * rowPx)
        .roundToInt()
        .coerceIn(0, (scrollCtH.value - scrollVpH.value).coerceAtLeast(0))
    // scrollBy takes a relative delta, so the current offset is subtracted from the absolute
    // target.
    scrollState.scrollBy((target - scrollState.value).toFloat())
}
