package com.example.isomaps.ui.screens

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

/**
 * The map-ready callback that MeteoScreenLambda35 (kind 6) hands to an orienteering MapView's
 * getMapAsync. Its compiled body is not in the tree: it only receives the map.
 */
class OrienteeringScreenLambda57 : OnMapReadyCallback {
    override fun onMapReady(map: MapLibreMap) {
    }
}
