package com.example.isomaps.ui.components

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope


/**
 * Pinch and pan handler for the lightbox. It shares its scale and offset states with the
 * double-tap handler.
 */
internal class ImageLightboxTransformHandler(
    private val scale: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures(
            onGesture = { _, pan, zoom, _ ->
                // Pinch zoom stays between 1x and 5x; panning moves the image only while it is
                // zoomed in, and coming back to 1x recentres it.
                val newScale = (scale.floatValue * zoom).coerceIn(1.0f, 5.0f)
                scale.floatValue = newScale
                if (newScale > 1.0f) {
                    offsetX.floatValue += pan.x
                    offsetY.floatValue += pan.y
                } else {
                    offsetX.floatValue = 0.0f
                    offsetY.floatValue = 0.0f
                }
            },
        )
    }
}
