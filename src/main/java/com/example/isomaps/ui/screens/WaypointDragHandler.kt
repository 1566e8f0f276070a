/*
 * Moves an edit waypoint to follow a drag on the map. When the drag ends, a second handler passes
 * the final screen position to the view model to commit. Each drag frame updates the waypoint list
 * in state and the highlighted line, and redraws the trace at a limited rate.
 */
package com.example.isomaps.ui.screens

import android.graphics.PointF

import com.example.isomaps.util.SegmentHighlightStyleCallback
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid

internal class WaypointDragHandler(
    private val viewModel: TraceGpxViewModelAndroid
) : (Int, PointF) -> Unit {
    override fun invoke(index: Int, screen: PointF) {
        val waypoints = viewModel.state.editWaypoints
        // Out-of-range indices and screen points that cannot be mapped to a coordinate end the
        // frame with no change.
        if (index !in waypoints.indices) return
        val latLng = viewModel.screenToLatLng(screen) ?: return
        val updatedWaypoints = waypoints.toMutableList()
        updatedWaypoints[index] = latLng
        viewModel.setStraightNeighborLegs(index, latLng)
        viewModel.state = viewModel.state.copy(editWaypoints = updatedWaypoints)
        // Update the waypoint line on every drag frame, but throttle the trace redraw;
        // only the moved waypoint's neighbouring legs are made straight here.
        viewModel.mapLibreMap?.getStyle(SegmentHighlightStyleCallback(2, updatedWaypoints))
        val now = System.currentTimeMillis()
        // If previewRedrawMinMs were 50, frames at 0, 20 and 60 ms would redraw only at 0 and 60.
        // This assumes the 0 ms frame came at least 50 ms after the previous redraw.
        if (now - viewModel.lastPreviewRedrawAt >= viewModel.previewRedrawMinMs) {
            viewModel.lastPreviewRedrawAt = now
            viewModel.redrawTraceFromLegs()
        }
    }
}

internal class WaypointDragCommitHandler(
    private val viewModel: TraceGpxViewModelAndroid
) : (Int, PointF) -> Unit {
    override fun invoke(index: Int, screen: PointF) {
        viewModel.commitWaypointDrag(index, screen)
    }
}
