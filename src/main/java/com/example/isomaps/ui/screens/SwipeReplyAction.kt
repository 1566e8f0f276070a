/*
 * Ends a swipe: it replies only if the offset reached the trigger, then always resets the offset
 * to zero.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

internal fun SwipeReplyAction(
    swipeTriggerPx: Float,
    onSwipeReply: () -> Unit,
    dragOffset: MutableState<Float>
) {
    if (dragOffset.value >= swipeTriggerPx) onSwipeReply()
    dragOffset.value = 0f
}
