/*
 * Composable callback that passes the points to TraceElevationProfileInteractive as
 * distance-to-elevation pairs. It forwards a chosen point to onSelect as that point's distance, or
 * as null when the callee reports null.
 */
package com.example.isomaps.ui.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.example.isomaps.model.ElevationPointK

class ElevationProfileTraceLambda(
    private val points: List<ElevationPointK>,
    private val isImperial: Boolean,
    private val modifier: Modifier,
    private val height: Dp,
    private val selected: Double?,
    private val onSelect: (Double?) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TraceElevationProfileInteractive(
            points.map { it.distance to it.elevation },
            isImperial,
            modifier,
            height,
            selected,
            { point -> onSelect(point?.distance) }
        )
    }
}
