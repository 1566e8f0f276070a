/*
 * Wraps a ComparisonCard call as a composable that takes no parameters. It passes its seven stored
 * values through unchanged each time it is invoked.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

private class DashboardScreenComparisonCardLambda(
    private val label: String,
    private val subtitle: String,
    private val current: Double,
    private val previous: Double,
    private val delta: Double,
    private val percent: Double,
    private val count: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ComparisonCard(label, subtitle, current, previous, delta, percent, count) 
    }
}
