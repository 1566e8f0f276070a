/*
 * Handles the trace screen's one-argument callbacks, and classId chooses the action. Classes 0 and
 * 1 add a tapped screen point. Class 2 pushes an undo snapshot for a valid waypoint index. Any
 * other class deletes the waypoint at the given index. A deletion pushes a snapshot first and
 * keeps editWaypoints and editLegs aligned. It then redraws the trace and the segment highlight,
 * and either rebuilds the model or recomputes the bridging leg asynchronously.
 */
package com.example.isomaps.ui.screens

import android.graphics.PointF
import androidx.lifecycle.viewModelScope
import com.example.isomaps.util.SegmentHighlightStyleCallback
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.example.isomaps.viewmodel.applyLegEdit
import kotlinx.coroutines.launch

class TraceGpxPointHandler(private val viewModel: TraceGpxViewModelAndroid, private val classId: Int) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (classId) {
            // The argument is cast without a check. Callers must pass a PointF for classes 0 and 1
            // and an Int for the others, or a ClassCastException is thrown.
            0 -> viewModel.addRawPoint(it as PointF)
            1 -> viewModel.addRawPoint(it as PointF)
            2 -> {
                val i = it as Int
                if (i >= 0 && i < viewModel.state.editWaypoints.size) viewModel.pushUndoSnapshot()
            }
            else -> {
                val index = it as Int
                val wpts = viewModel.state.editWaypoints.toMutableList()
                // A trace keeps at least two waypoints. With two or fewer waypoints, or with an
                // out-of-range index, nothing changes and no snapshot is pushed.
                if (wpts.size <= 2 || index < 0 || index >= wpts.size) return
                viewModel.pushUndoSnapshot()
                // These values are captured before the state changes and passed later to
                // applyLegEdit, so the asynchronous leg computation gets the values of this
                // deletion.
                val myEpoch = viewModel.editEpoch
                val magnetOn = viewModel.state.magnetEnabled
                // Removing an end waypoint drops only the leg attached to it. No bridge is needed,
                // and the model is rebuilt at once.
                if (index == 0) {
                    wpts.removeAt(0)
                    if (viewModel.editLegs.isNotEmpty()) viewModel.editLegs.removeAt(0)
                    viewModel.state = viewModel.state.copy(editWaypoints = wpts, toast = "trace_point_deleted")
                    viewModel.redrawTraceFromLegs()
                    viewModel.mapLibreMap?.getStyle(SegmentHighlightStyleCallback(1, wpts))
                    viewModel.rebuildModelFromLegs()
                } else if (index == wpts.size - 1) {
                    wpts.removeAt(wpts.size - 1)
                    if (viewModel.editLegs.isNotEmpty()) viewModel.editLegs.removeAt(viewModel.editLegs.lastIndex)
                    viewModel.state = viewModel.state.copy(editWaypoints = wpts, toast = "trace_point_deleted")
                    viewModel.redrawTraceFromLegs()
                    viewModel.mapLibreMap?.getStyle(SegmentHighlightStyleCallback(1, wpts))
                    viewModel.rebuildModelFromLegs()
                } else {
                    val a = wpts[index - 1]
                    val b = wpts[index + 1]
                    wpts.removeAt(index)
                    val li = index - 1
                    val legsSize = viewModel.editLegs.size
                    // Bridge the two neighbours with a straight leg until the new leg is computed
                    if (li >= 0 && li < legsSize) viewModel.editLegs[li] = listOf(listOf(a.longitude, a.latitude, 0.0), listOf(b.longitude, b.latitude, 0.0))
                    if (index >= 0 && index < viewModel.editLegs.size) viewModel.editLegs.removeAt(index)
                    viewModel.state = viewModel.state.copy(editWaypoints = wpts, toast = "trace_point_deleted")
                    viewModel.redrawTraceFromLegs()
                    viewModel.mapLibreMap?.getStyle(SegmentHighlightStyleCallback(1, wpts))
                    viewModel.viewModelScope.launch {
                        viewModel.applyLegEdit(myEpoch, index, magnetOn, a, b)
                    }
                }
            }
        }
    }
}
