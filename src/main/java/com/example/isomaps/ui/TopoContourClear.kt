/*
 * Suspends until the progress returns to 0, using Animatable's default spec.
 */
package com.example.isomaps.ui

import androidx.compose.animation.core.Animatable

private suspend fun topoContourClear(progress: Animatable<Float?, *>) {
    progress.animateTo(0f)
}
