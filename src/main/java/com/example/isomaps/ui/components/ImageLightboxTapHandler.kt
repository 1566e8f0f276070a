package com.example.isomaps.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.example.isomaps.ui.ARPeaksScreenLambda9

/**
 * Double-tap handler for the lightbox. It writes to the same scale and offset states that the
 * image layer reads.
 */
internal class ImageLightboxTapHandler(
    private val scale: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onDoubleTap = ARPeaksScreenLambda9(scale, offsetX, offsetY, 16),
        )
    }
}
