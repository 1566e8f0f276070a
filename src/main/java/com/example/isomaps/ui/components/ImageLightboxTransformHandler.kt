package com.example.isomaps.ui.components

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.example.isomaps.navigation.AppNavigationLambda12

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
            onGesture = AppNavigationLambda12(scale, offsetX, offsetY, 5),
        )
    }
}
