/*
 * Gathers the trace screen's parameterless actions into one Function0 class, and classId chooses
 * the action: start drawing, clear the error, centre on the device location, toggle the magnet or
 * the edit handles, undo or redo. Undo and redo move snapshots between the view model's two
 * stacks. Before restoring a snapshot, each saves the current one on the opposite stack, and
 * afterwards each refreshes the undo flags.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng

class TraceGpxCommand(private val viewModel: TraceGpxViewModelAndroid, private val classId: Int) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> viewModel.startDrawing()
            1 -> viewModel.clearError()
            2 -> viewModel.clearError()
            3 -> viewModel.startDrawing()
            4 -> {
                val ml = viewModel.mapLibreMap ?: return
                try {
                    val locationComponent = ml.locationComponent
                    // check throws when the location component is not activated. The catch below
                    // turns that, like any other failure of the camera move, into a silent no-op.
                    check(locationComponent.isLocationComponentActivated)
                    val loc = locationComponent.lastKnownLocation
                    if (loc != null) {
                        val target = LatLng(loc.latitude, loc.longitude)
                        val zoom = ml.cameraPosition.zoom
                        // Zoom in to at least level 14, never zoom out
                        val newZoom = if (zoom < 14.0) 14.0 else zoom
                        // For example, zoom 11 animates to 14 over 300 ms, while zoom 16 only
                        // recentres and stays at 16.
                        ml.animateCamera(CameraUpdateFactory.newLatLngZoom(target, newZoom), 300, null)
                    }
                } catch (_: Exception) {}
            }
            5 -> {
                val newMagnet = !viewModel.state.magnetEnabled
                viewModel.state = viewModel.state.copy(
                    magnetEnabled = newMagnet,
                    toast = if (newMagnet) "trace_magnet_on" else "trace_magnet_off"
                )
            }
            6 -> {
                viewModel.state = viewModel.state.copy(showEditHandles = !viewModel.state.showEditHandles)
                viewModel.refreshEditHandles()
            }
            7 -> {
                // With an empty undo stack this returns at once, and the redo stack is left
                // untouched.
                val snap = viewModel.undoStack.removeLastOrNull() ?: return
                viewModel.redoStack.add(viewModel.currentSnapshot())
                viewModel.restore(snap)
                viewModel.refreshUndoFlags()
            }
            else -> {
                // With an empty redo stack this returns at once, and the undo stack is left
                // untouched.
                val snap = viewModel.redoStack.removeLastOrNull() ?: return
                viewModel.undoStack.add(viewModel.currentSnapshot())
                viewModel.restore(snap)
                viewModel.refreshUndoFlags()
            }
        }
    }
}
