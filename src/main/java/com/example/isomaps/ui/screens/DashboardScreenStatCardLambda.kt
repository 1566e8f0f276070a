package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

/**
 * Holds StatCard's arguments; labels and values are forwarded as given, so any pairing between
 * them is left to StatCard.
 */
private class DashboardScreenStatCardLambda(
    private val title: String,
    private val subtitle: String,
    private val value: String,
    private val labels: List<String>,
    private val values: List<Float>,
    private val mode: ChartMode,
    private val accent: Color,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p2: Int) {
        StatCard(title, subtitle, value, labels, values, mode, accent, composer, AnchoredGroupPath.updateChangedFlags(1572865)) 
    }
}
