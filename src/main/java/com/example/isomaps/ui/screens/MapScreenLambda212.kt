/*
 * Draws one MetricTile from the captured label, value, optional unit, color and icon, and content
 * color.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class MapScreenLambda212(val label: String, val value: String, val unit: String?, val color: Color?, val icon: Int?, val contentColor: Color, changed: Int, defaults: Int) {
    @Composable
    operator fun invoke() {
        MetricTile(label, value, unit, color, icon, contentColor)
    }
}
