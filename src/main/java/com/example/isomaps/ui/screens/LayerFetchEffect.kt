/*
 * Asks the layer view model to fetch its layers each time the effect runs.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.viewmodel.LayerViewModel
import kotlinx.coroutines.CoroutineScope

// ── LayerFetchEffect ───────────────────────────────────────────────────────
internal fun CoroutineScope.LayerFetchEffect(
    layerVM: LayerViewModel
) {
    layerVM.fetchLayers()
}
