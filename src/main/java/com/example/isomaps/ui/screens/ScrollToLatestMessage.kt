/*
 * Scrolls a LazyListState to item 0 whenever the message count changes. It uses the stored
 * previous count to tell a first load from a later one.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal suspend fun scrollToLatestMessage(
    messageCount: Int,
    previousMessageCount: MutableState<Int>,
    state: LazyListState,
) {
    // Resetting to 0 on an empty list makes the next non-empty load count as a first load again.
    if (messageCount == 0) {
        previousMessageCount.value = 0
        return
    }

    val isFirstLoad = previousMessageCount.value == 0
    previousMessageCount.value = messageCount

    // Scroll once per delay: the first load jumps, later loads animate
    val offsets = if (isFirstLoad) listOf(50L, 250L, 600L) else listOf(0L, 250L)
    // The delays add up. A first load jumps at about 50, 300 and 900 ms. A later load animates at
    // once and again after 250 ms.
    offsets.forEach { off ->
        if (off > 0) delay(off)
        if (isFirstLoad) state.scrollToItem(index = 0)
        else state.animateScrollToItem(index = 0)
    }
}
