/*
 * Produces a fixed pixel offset that ignores the density it receives and rounds each float
 * coordinate to the nearest integer.
 */
package com.example.isomaps.ui.screens

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class DashboardScreenOffsetLambda(
    private val x: Float,
    private val y: Float,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // For example, (2.5f, -1.4f) becomes IntOffset(3, -1).
        return IntOffset(x.roundToInt(), y.roundToInt())
    }
}
