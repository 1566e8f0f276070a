package com.example.isomaps.viewmodel

import com.example.isomaps.util.TraceGpxMapLayerAndroid

import org.maplibre.android.maps.Style

// Removes only the waypoint handles when handlesOnly is set, otherwise the whole trace overlay.
class TraceGpxStyleLoadedListener(private val handlesOnly: Boolean) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        if (handlesOnly) {
            TraceGpxMapLayerAndroid.removeWaypointHandles(style)
            // Returning here leaves the trace line and endpoints on the map; only the waypoint
            // handles are removed.
            return
        }
        TraceGpxMapLayerAndroid.clearTrace(style)
        TraceGpxMapLayerAndroid.removeEndpoints(style)
        TraceGpxMapLayerAndroid.removeWaypointHandles(style)
    }
}
