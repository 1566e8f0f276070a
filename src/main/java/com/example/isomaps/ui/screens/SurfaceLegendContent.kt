/*
 * Captures a colour, label and value and draws SurfaceLegend with them whenever invoked as a
 * composable.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class SurfaceLegendContent(
    private val color: Color,
    private val label: String,
    private val value: Double,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = SurfaceLegend(color, label, value)
}
