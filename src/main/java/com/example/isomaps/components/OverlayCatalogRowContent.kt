/*
 * Wraps a single call to OverlayCatalogRow in a composable-lambda class. It captures the layer,
 * overlay states, view model, enabled flag and click callback, and passes them straight through.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Layer
import com.example.isomaps.viewmodel.OverlayViewModel

private class OverlayCatalogRowContent(
    private val layer: Layer,
    private val overlayStates: Map<String, OverlayViewModel.OverlayState>,
    private val model: OverlayViewModel,
    private val enabled: Boolean,
    private val onClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = OverlayCatalogRow(layer, overlayStates, model, enabled, onClick)
}
