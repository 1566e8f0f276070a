/*
 * One callable with two uses, picked by the constructor. It either draws a companion's avatar at a
 * given size, or applies drag deltas to a float state, clamped between zero and size.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Dp
import com.example.isomaps.model.HikeCompanion

class ActivityDetailScreenLambda57 : 
    kotlin.jvm.functions.Function2<Any?, Any?, Unit> {
    // 0 draws a companion avatar, 1 applies a drag delta to a float state.
    val kind: Int
    val size: Float
    val target: Any

    constructor(size: Float, state: MutableState<Float>) {
        kind = 1
        this.size = size
        target = state
    }

    constructor(companion: HikeCompanion, size: Float, changedFlags: Int) {
        kind = 0
        target = companion
        this.size = size
    }

    override fun invoke(input: Any?, value: Any?) {
        when (kind) {
            0 -> {
                val companion = target as HikeCompanion
                val composer = input as Composer
                val content: @Composable () -> Unit = { CompanionAvatar(companion, Dp(size)) }
                @Suppress("UNCHECKED_CAST")
                (content as (Any?, Any?) -> Unit).invoke(composer, 1)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val state = target as MutableState<Float>
                val change = input as PointerInputChange
                val delta = value as Float
                // The clamp keeps the state within 0..size. With size 1.0, a value of 0.9 and a
                // delta of 0.3 give 1.0, and a further delta of 0.2 leaves it at 1.0.
                val newFraction = (state.value + delta).coerceIn(0.0f, size)
                // The change is consumed only when the value moved, so once the drag presses
                // against a bound the event stays free for other handlers.
                if (newFraction != state.value) {
                    change.consume()
                }
                state.value = newFraction
            }
        }
    }
}
