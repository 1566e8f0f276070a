/*
 * Swipe-to-reply pointer handler. It keeps the horizontal drag distance in a shared offset state,
 * held between zero and a maximum. Ending the drag is passed to SwipeReplyAction, which decides on
 * the reply and resets the offset. Cancelling resets the offset without replying.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Handles the horizontal swipe-to-reply gesture: the drag offset is clamped to
 * [maxSwipePx] and the reply fires when the drag ends past [swipeTriggerPx].
 */
private class SwipeReplyGestureHandler(
    private val swipeTriggerPx: Float,
    private val onSwipeReply: () -> Unit,
    private val dragOffset: MutableState<Float>,
    private val maxSwipePx: Float
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures(
            onDragEnd = {
                SwipeReplyAction(
                    swipeTriggerPx = swipeTriggerPx,
                    onSwipeReply = onSwipeReply,
                    dragOffset = dragOffset
                )
            },
            onDragCancel = { dragOffset.value = 0f },
            onHorizontalDrag = { _, dragAmount ->
                val next = dragOffset.value - dragAmount
                dragOffset.value = when {
                    // The offset subtracts dragAmount, so only leftward drags grow it. For
                    // example, offset 10 with dragAmount 30 gives -20, which is clamped to 0.
                    next < 0f -> 0f
                    // With maxSwipePx 120, offset 100 and dragAmount -40 give 140, which is
                    // clamped to 120. If maxSwipePx is below swipeTriggerPx, the reply can never
                    // fire.
                    next > maxSwipePx -> maxSwipePx
                    else -> next
                }
            }
        )
    }
}
