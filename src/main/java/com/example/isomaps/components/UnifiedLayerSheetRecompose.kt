/*
 * Passes every sheet input, unchanged and in the same order, to UnifiedLayerSheet, adding no state
 * or logic of its own.
 */
package com.example.isomaps.components

import com.example.isomaps.model.OfflineRegion
import androidx.compose.runtime.Composable
import com.example.isomaps.model.Layer
import com.example.isomaps.viewmodel.OverlayViewModel

@Composable
fun UnifiedLayerSheetRecompose(
    sources: Map<String, List<Layer>>,
    overlays: List<Layer>,
    offlineItems: List<OfflineRegion>,
    selectedStyleUrl: String,
    overlayViewModel: OverlayViewModel,
    onSelectLayer: (Layer, String, Boolean) -> Unit,
    onOverlayToggle: () -> Unit,
    onOverlayAction: () -> Unit,
    onOfflineSelect: (OfflineRegion) -> Unit,
    canUsePremium: Boolean,
    onDismiss: () -> Unit,
    overlayEnabled: Boolean,
    onOverlayDismiss: () -> Unit
) {
    // Arguments are positional, so their order must match UnifiedLayerSheet's parameters; swapping
    // same-typed lambdas such as onOverlayToggle and onOverlayAction would still compile but mix
    // up their handlers.
    UnifiedLayerSheet(
        sources,
        overlays,
        offlineItems,
        selectedStyleUrl,
        overlayViewModel,
        onSelectLayer,
        onOverlayToggle,
        onOverlayAction,
        onOfflineSelect,
        canUsePremium,
        onDismiss,
        overlayEnabled,
        onOverlayDismiss
    )
}
