package com.example.isomaps.util

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

/**
 * The blue navigation route on the map (source "navroute-source", layers "navroute-outline" and
 * "navroute-layer"), drawn by [NavRouteLayerStyleUpdater] variant 0, which also frames the route.
 */
object NavRouteLayer {

    /** Draws the route once the map's style is loaded. */
    fun show(map: MapLibreMap, points: List<LatLng>) {
        map.getStyle(NavRouteLayerStyleUpdater(ArrayList(points), map))
    }

    /** Draws the route on a style that is already loaded. */
    fun draw(points: List<LatLng>, map: MapLibreMap, style: Style) {
        NavRouteLayerStyleUpdater(ArrayList(points), map).onStyleLoaded(style)
    }

    /** Removes the route's layers and source. */
    fun clear(style: Style) {
        style.removeLayer("navroute-layer")
        style.removeLayer("navroute-outline")
        style.removeSource("navroute-source")
    }
}
