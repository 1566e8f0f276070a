package com.example.isomaps.ui.screens

import android.graphics.PointF
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import org.maplibre.android.geometry.LatLng

/**
 * Finds the draggable edit waypoint under a touch: the index of the nearest handle within 24 dp
 * ([px] pixels per dp) of [PointF], or null when none is that close or the map isn't ready.
 */
internal class WaypointHitTest(
    private val viewModel: TraceGpxViewModelAndroid,
    private val px: Float,
) : (PointF) -> Int? {
    override fun invoke(touch: PointF): Int? {
        val map = viewModel.mapLibreMap ?: return null
        if (!viewModel.state.showEditHandles) return null
        val radius = 24f * px
        var best: Int? = null
        var bestD2 = radius * radius
        viewModel.state.editWaypoints.forEachIndexed { i, wp ->
            val p = map.projection.toScreenLocation(LatLng(wp.latitude, wp.longitude))
            val dx = p.x - touch.x
            val dy = p.y - touch.y
            val d2 = dx * dx + dy * dy
            if (d2 <= bestD2) { bestD2 = d2; best = i }
        }
        return best
    }
}
