/*
 * Compose calls dispose when the owning effect leaves composition or restarts, and the classId
 * fixed at construction picks the branch.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.DisposableEffectResult

// One onDispose result shared by several DisposableEffects; only case 8 has cleanup work.
class EmptyDisposableEffect(private val classId: Int) : DisposableEffectResult {
    override fun dispose() {
        when (classId) {
            // These ids, and any id outside 0 to 8, do nothing on dispose.
            0, 1, 2, 3, 4, 5, 6, 7 -> {}
            // This leaves route-point placement mode when the effect ends.
            8 -> PendingMapNavigation.placingRoutePoint = false
        }
    }

    private fun disposeTraceGpxScreen146() {
        return
    }

    private fun disposeMapScreen388() {
        return
    }

    private fun disposeMapScreen394() {
        return
    }

    private fun disposeMapScreen400() {
        return
    }

    private fun disposeMapScreen466() {
        return
    }

    private fun disposeMapScreen581() {
        return
    }

    private fun disposeMapScreen604() {
        return
    }

    private fun disposeMapScreen609() {
        return
    }

    private fun disposeBarometerWidgetCard426() {
        return
    }
}
