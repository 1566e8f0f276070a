/*
 * Animates the camera to the stored coordinates. The zoom comes from
 * PendingMapNavigation.targetZoom, given the current zoom and 13.0, the same calculation used in
 * the pair branch of MapScreenLambda238.
 */
package com.example.isomaps.ui.screens

import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

internal class MapScreenLambda235(
    private val map: MapLibreMap,
    private val latitude: Double,
    private val longitude: Double,
) : Runnable {

    override fun run() {
        val target = LatLng(latitude, longitude)
        val cp = map.getCameraPosition()
        val currentZoom = cp.zoom
        val targetZoom = PendingMapNavigation.targetZoom(currentZoom, 13.0)
        val update = CameraUpdateFactory.newLatLngZoom(target, targetZoom)
        map.animateCamera(update)
    }
}
