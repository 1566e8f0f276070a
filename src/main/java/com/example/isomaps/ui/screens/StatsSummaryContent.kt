/*
 * Captures a hike list, a server-link flag, two display switches and a click callback, and on
 * invoke forwards them in the same order to the StatsSummary composable.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Hike

internal class StatsSummaryContent(
    private val hikes: List<Hike>,
    private val isServerLinked: Boolean,
    private val showMetrics: Boolean,
    private val showCharts: Boolean,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // showMetrics and showCharts are adjacent Booleans, so their positions must stay matched
        // to StatsSummary's parameters.
        StatsSummary(
            hikes,
            isServerLinked,
            showMetrics,
            showCharts,
            onClick,
        )
    }
}
