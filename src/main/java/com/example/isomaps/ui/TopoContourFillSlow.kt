/*
 * Drives the contour progress linearly to 1 and suspends until the fill ends or is cancelled.
 */
package com.example.isomaps.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

// Duration of the slow linear fill.
private const val FILL_MS = 6800L

private suspend fun topoContourFillSlow(progress: Animatable<Float?, *>) {
    // The tween duration is fixed, so even starting at 0.5 the fill still takes 6800 ms.
    progress.animateTo(1f, tween(FILL_MS.toInt(), easing = LinearEasing))
}
