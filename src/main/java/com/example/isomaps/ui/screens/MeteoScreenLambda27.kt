/*
 * Draws a chart axis from pts. When classId is 0 it draws the right rain axis, and otherwise the
 * left temperature axis. The caller must supply elements matching each branch's cast.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

private class MeteoScreenLambda27(
    private val pts: List<*>,
    private val size: Dp,
    private val classId: Int,
) : @Composable () -> Unit {
    @Composable
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> RainAxisRight(pts as List<Number>, size)
            else -> TemperatureAxisLeft(pts as List<Int>, size)
        }
    }
}
