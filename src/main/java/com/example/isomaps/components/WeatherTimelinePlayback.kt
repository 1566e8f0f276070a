/*
 * Plays the frames once from first to last, selecting each in turn and moving the timeline along
 * with it. Each frame is matched to its nearest tick through nearestIndexByTime. A forward gap
 * between ticks is scrolled over 300 ms, and any other gap is a 300 ms wait. Setting isPlaying to
 * false stops the loop before the next frame.
 */
package com.example.isomaps.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import java.time.LocalDateTime
import kotlinx.coroutines.delay

// Steps through the frames while playing, scrolling the timeline to each frame's tick.
suspend fun WeatherTimelinePlayback(
    frames: List<LocalDateTime>,
    onSelectedIndexChange: (Int) -> Unit,
    ticks: List<LocalDateTime>,
    listState: LazyListState,
    stepWidthPx: Float,
    isPlaying: MutableState<Boolean>
) {
    // In this case the call returns without changing the selection or isPlaying.
    if (!isPlaying.value || frames.size < 2) {
        return
    }

    val startFrameIndex = 0
    onSelectedIndexChange(startFrameIndex)

    var currentTickIdx = nearestIndexByTime(frames[0], ticks)
    listState.scrollToItem(currentTickIdx)

    val frameDelayMs = 300L
    val scrollAnimDurationMs = 300

    for (fi in startFrameIndex until frames.lastIndex) {
        if (!isPlaying.value) break
        val nextFrameIndex = fi + 1
        onSelectedIndexChange(nextFrameIndex)

        val nextTickIdx = nearestIndexByTime(frames[nextFrameIndex], ticks)
        val tickGap = nextTickIdx - currentTickIdx
        // The distance is the tick gap times the step width. A gap of 4 ticks at 30 px per step
        // scrolls 120 px.
        val scrollPx = tickGap * stepWidthPx

        // A gap of zero or less never scrolls back. The loop only waits, so the pace stays one
        // frame per step.
        if (scrollPx > 0f) {
            listState.animateScrollBy(
                scrollPx,
                animationSpec = tween(durationMillis = scrollAnimDurationMs, easing = LinearEasing)
            )
        } else {
            delay(frameDelayMs)
        }

        currentTickIdx = nextTickIdx
    }

    // Reached after the loop ends or breaks, so the flag is cleared in either case.
    isPlaying.value = false
}
