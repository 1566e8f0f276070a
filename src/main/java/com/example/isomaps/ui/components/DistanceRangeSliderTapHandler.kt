/*
 * Installs single-tap handling on the same slider. It reuses the class that handles drag start in
 * the drag handler, but builds it with onRangeChange in place of the poigneeHaute state and with 1
 * instead of 2.
 */
package com.example.isomaps.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.example.isomaps.ui.screens.TraceGpxScreenLambda19

internal class DistanceRangeSliderTapHandler(
    private val hauteurPx: Float,
    private val hauteDelegate: MutableState<Double>,
    private val basseDelegate: MutableState<Double>,
    private val onRangeChange: (ClosedFloatingPointRange<Double>) -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = TraceGpxScreenLambda19(hauteurPx, hauteDelegate, basseDelegate, onRangeChange, 1)::invoke,
        )
    }
}
