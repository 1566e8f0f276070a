/*
 * Toggles zoom on double-tap, writing the same scale and offset states that the pinch handler
 * uses.
 */
package com.example.isomaps.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope


internal class ImageLightboxTapHandler(
    private val scale: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onDoubleTap = {
                if (scale.floatValue > 1.0f) {
                    scale.floatValue = 1.0f
                    offsetX.floatValue = 0.0f
                    offsetY.floatValue = 0.0f
                } else {
                    // The offsets are left unchanged here. Both handlers zero them whenever the
                    // scale returns to 1x, so a zoom to 2x starts centred.
                    scale.floatValue = 2.0f
                }
            },
        )
    }
}
