/*
 * Composes ProgressBar with the captured fraction and color each time it is invoked.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class StatsScreenLambda87(
    val fraction: Float,
    changed: Int,
    val color: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ProgressBar(fraction, color)
    }
}
