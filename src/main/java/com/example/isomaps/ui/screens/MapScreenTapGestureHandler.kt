/*
 * Listens only for double taps on the map screen and forwards each one to MapScreenTapLambda,
 * built from the cycling flag, the constant 1 and the context.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class MapScreenTapGestureHandler(
    private val context: Context,
    private val hrBadgeCycling: Boolean
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onDoubleTap = MapScreenTapLambda(hrBadgeCycling, 1, context)
        )
    }
}
