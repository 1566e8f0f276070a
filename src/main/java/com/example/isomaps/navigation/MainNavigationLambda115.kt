/*
 * Stores a banner message, a flag, a callback and a modifier, and renders them with NetworkBanner
 * when the object is called like a composable function.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class MainNavigationLambda115(
    val message: String,
    val peakRecognitionEnabled: Boolean,
    val onNavigateBack: () -> Unit,
    val onNavigateUp: Modifier,
    changed: Int,
    val mainActivityLambda: Int,
) {
    @Composable
    operator fun invoke() {
        when (mainActivityLambda) {
            // All four stored values are passed in constructor order.
            0 -> NetworkBanner(message, peakRecognitionEnabled, onNavigateBack, onNavigateUp)
            else -> NetworkBanner(message, peakRecognitionEnabled, onNavigateBack, onNavigateUp)
        }
    }
}
