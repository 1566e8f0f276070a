/*
 * Installs vertical drag handling for a distance range slider. Drag start, drag end and each drag
 * step go to three separate callback objects. All three share the same haute and basse Double
 * states and the poigneeHaute flag, so a value one callback writes is the value the next one
 * reads.
 */
package com.example.isomaps.ui.components

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.example.isomaps.components.OverlayReorderLambda3
import com.example.isomaps.ui.NluSearchDialogLambda
import com.example.isomaps.ui.screens.TraceGpxScreenLambda19

internal class DistanceRangeSliderDragHandler(
    private val hauteurPx: Float,
    private val hauteDelegate: MutableState<Double>,
    private val basseDelegate: MutableState<Double>,
    private val poigneeHauteDelegate: MutableState<Boolean>,
    private val onRangeChange: (ClosedFloatingPointRange<Double>) -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Each callback takes its constructor arguments in a different order. Because haute and
        // basse are both MutableState<Double>, swapping them would still compile.
        detectVerticalDragGestures(
            onDragStart = TraceGpxScreenLambda19(
                hauteurPx,
                hauteDelegate,
                basseDelegate,
                poigneeHauteDelegate,
                2,
            )::invoke,
            onDragEnd = NluSearchDialogLambda(
                poigneeHauteDelegate,
                hauteDelegate,
                basseDelegate,
                onRangeChange,
            )::invoke,
            onVerticalDrag = OverlayReorderLambda3(
                hauteurPx,
                poigneeHauteDelegate,
                basseDelegate,
                hauteDelegate,
                onRangeChange,
            ),
        )
    }
}
