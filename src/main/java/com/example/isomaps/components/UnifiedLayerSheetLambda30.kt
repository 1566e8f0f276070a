package com.example.isomaps.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.example.isomaps.viewmodel.OverlayViewModel

/**
 * changed is accepted but not stored. Both flags and callbacks are passed on unchanged.
 */
class UnifiedLayerSheetLambda30(
    val overlays: List<*>,
    val viewModel: OverlayViewModel,
    val firstFlag: Boolean,
    val onFirstAction: Function0<*>,
    val secondFlag: Boolean,
    val onSecondAction: Function0<*>,
    changed: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, changed: Any?) {
        val comp0 = composer as Composer
        // The caller's changed value is ignored, and flags are rebuilt from 1 on each call.
        OverlayTabContent(
            overlays, viewModel, firstFlag, onFirstAction, secondFlag, onSecondAction, comp0,
            updateChangedFlags(1)
        )
    }
}
