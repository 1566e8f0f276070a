/*
 * Drives progress linearly to 1 over 8600 ms. Starting from 0, it passes 0.5 at 4300 ms.
 */
package com.example.isomaps.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

private suspend fun topoContourFillFast(progress: Animatable<Float?, *>) {
    progress.animateTo(1f, tween(8600, easing = LinearEasing))
}
