package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class MapScreenLambda93(
    private val payload: GpxImportPayload,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>,
    private val fourthState: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        // Each callback is wrapped in remember, so GpxProfilePanel gets the same instances on
        // every recomposition rather than new objects each time.
        val xValue = remember { MapScreenLambda62(firstState, secondState, 10) }
        val xValue2 = remember { MapScreenLambda21(26, thirdState) }
        val xValue3 = remember { MapScreenLambda9(22, fourthState) }
        val xValue4 = remember { MapScreenLambda21(27, fourthState) }
        GpxProfilePanel(
            payload,
            flag1,
            flag2,
            xValue,
            xValue2,
            xValue3,
            xValue4,
        )
    }
}
