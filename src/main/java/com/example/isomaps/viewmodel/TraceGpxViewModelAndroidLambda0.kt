package com.example.isomaps.viewmodel

import org.maplibre.android.maps.Style

/**
 * Clears the route editor's layers once the style is ready: kind 1 removes only the waypoint
 * handles, any other kind the whole trace (line, end points and handles).
 */
class TraceGpxViewModelAndroidLambda0(private val kind: Int) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        TraceGpxStyleLoadedListener(kind == 1).onStyleLoaded(style)
    }
}
