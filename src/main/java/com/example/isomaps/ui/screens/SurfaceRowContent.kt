/*
 * Captures a map of named values and draws SurfaceRow from it as a composable function value.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

import com.example.isomaps.model.MetricDef

private class SurfaceRowContent(
    private val metrics: Map<String, Double>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = SurfaceRow(metrics)
}
