/*
 * A function object with two uses chosen by classId. When classId is 0 it is a graphics-layer
 * block that shifts content vertically. Any other value makes it toggle a Boolean state.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope

class UnifiedLayerSheetLambda35(
    val classId: Int,
    val state: MutableState<*>,
    val flag: Boolean,
) : Function1<Any, Unit> {
    override fun invoke(receiver: Any) {
        when (classId) {
            0 -> {
                val graphicsLayer = receiver as GraphicsLayerScope
                // With flag set, the state's number becomes translationY in pixels, so 12 shifts
                // the content 12px down. Without flag the offset is reset to 0. The state must
                // hold a Number, or the cast fails.
                graphicsLayer.translationY = if (flag) (state.value as Number).toFloat() else 0f
            }

            else -> {
                // The toggle happens only while flag is false. The state must hold a Boolean, or
                // the cast fails.
                if (!flag) {
                    @Suppress("UNCHECKED_CAST")
                    (state as MutableState<Boolean>).value = !(state.value as Boolean)
                }
            }
        }
    }
}
