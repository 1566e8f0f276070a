/*
 * Animates progress back to 0 with the default spec, suspending until done.
 */
package com.example.isomaps.ui

import androidx.compose.animation.core.Animatable

private suspend fun topoContourClearAgain(progress: Animatable<Float?, *>) {
    progress.animateTo(0f)
}
