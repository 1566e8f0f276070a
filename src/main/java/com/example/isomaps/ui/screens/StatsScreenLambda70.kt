/*
 * Forwards the stored slice, metric, value and highlighted flag to SportBarRow, so the row always
 * shows the values captured at construction.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.ui.util.SportSlice

class StatsScreenLambda70(
    val slice: SportSlice,
    val metric: SportMetric,
    val value: Double,
    val highlighted: Boolean,
    val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SportBarRow(slice, metric, value, highlighted)
    }
}
