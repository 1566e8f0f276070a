/*
 * A composable wrapper that passes its stored overlays, view model, two flags and two callbacks
 * straight to OverlayTabContent, in constructor order.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Layer
import com.example.isomaps.viewmodel.OverlayViewModel

class UnifiedLayerSheetLambda30(
    val overlays: List<*>,
    val viewModel: OverlayViewModel,
    val firstFlag: Boolean,
    val onFirstAction: Function0<*>,
    val secondFlag: Boolean,
    val onSecondAction: Function0<*>,
    changed: Int,
) : @Composable () -> Unit {
    /**
     * The list and callback casts are unchecked, so a type mismatch surfaces only when
     * OverlayTabContent reads the value.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        OverlayTabContent(
            overlays as List<Layer>, viewModel, firstFlag, onFirstAction as () -> Unit, secondFlag,
            onSecondAction as () -> Unit
        )
    }
}
