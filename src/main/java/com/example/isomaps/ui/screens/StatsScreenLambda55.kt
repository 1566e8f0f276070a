/*
 * Renders one tile from the stored modifier, title, labelRes, unit and value. It uses MetricTile
 * when classId is 0 and RecordTile for every other classId.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class StatsScreenLambda55(
    val modifier: Modifier,
    val title: String,
    val labelRes: Int,
    val unit: String,
    val value: String,
    changed: Int,
    val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> MetricTile(modifier, title, labelRes, unit, value)
            else -> RecordTile(modifier, title, labelRes, unit, value)
        }
    }
}
