/*
 * Runs one of four click actions chosen by kind. The three Any slots are cast to the types that
 * branch expects, and flag picks between two outcomes. Kind 0 hides a layer or toggles an overlay,
 * and kind 1 closes a sheet or starts a tile download. Kind 2 clears the selection and tile
 * preview, and every other kind finishes a race or commits a control point. A slot of the wrong
 * class throws ClassCastException when invoke runs, not at construction.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.model.StatEntry
import com.example.isomaps.viewmodel.OrienteeringViewModel
import com.example.isomaps.viewmodel.OverlayViewModel

class UnifiedLayerSheetAction(
    private val kind: Int,
    private val target: Any,
    private val other: Any,
    private val subject: Any,
    private val flag: Boolean
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val onHideLayer = target as () -> Unit
                val model = other as OverlayViewModel
                val id = subject as String
                if (flag) {
                    onHideLayer()
                } else {
                    // A missing state for id ends the action with no change.
                    val state = model._overlayStates.value[id] ?: return
                    // Active overlays are turned off; inactive ones are reactivated with their
                    // stored opacity.
                    if (state.isActive) model.deactivateOverlay(id)
                    else model.activateOverlay(id, state.opacity)
                }
            }
            1 -> {
                val closeSheet = target as () -> Unit
                val downloadHttpTile = other as (StatEntry?) -> Unit
                val dest = subject as StatEntry
                if (flag) closeSheet() else downloadHttpTile(dest)
            }
            2 -> {
                val selectedLayerId = target as MutableState<String?>
                val downloadHttpTile = other as MutableState<StatEntry?>
                val eta = subject as MutableState<String>
                // When flag is true, this kind does nothing.
                if (!flag) {
                    selectedLayerId.value = null
                    stopTileDownloadPreview(downloadHttpTile, eta)
                }
            }
            else -> {
                val viewModel = target as OrienteeringViewModel
                val onCommitted = other as (OrienteeringControlPoint, Double, Double, Boolean) -> Unit
                val cp = subject as OrienteeringControlPoint
                if (flag) {
                    viewModel.finishRace()
                } else {
                    // Commits the control point at its own stored latitude and longitude, with
                    // false as the last argument.
                    onCommitted(cp, cp.lat, cp.lng, false)
                }
            }
        }
    }
}

/** The stop-preview body R8 shared with the film composer: clears the pending tile download and its ETA. */
private fun stopTileDownloadPreview(downloadHttpTile: MutableState<StatEntry?>, eta: MutableState<String>) {
    downloadHttpTile.value = null
    eta.value = ""
}
