/*
 * Captures coverage data and a progress value and draws CoverageStrip with both as a composable
 * function value.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

import com.example.isomaps.network.RouteProfileService

private class CoverageStripContent(
    private val coverage: RouteProfileService.Coverage,
    private val progress: Double
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = CoverageStrip(coverage, progress)
}
