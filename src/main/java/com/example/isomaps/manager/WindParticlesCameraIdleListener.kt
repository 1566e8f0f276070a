/*
 * On each camera stop, reloads wind particles using the style, layer and frame stored on
 * WindParticles, doing nothing until all three are set.
 */
package com.example.isomaps.manager

import org.maplibre.android.maps.MapLibreMap

class WindParticlesCameraIdleListener : MapLibreMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        val style = WindParticles.styleCourant          ?: return
        val layer = WindParticles.layerCourant          ?: return
        val ech   = WindParticles.echeanceCourante      ?: return
        // Zones are re-chosen for the new view; an unchanged zone list and frame reloads nothing.
        WindParticles.recharger(style, layer, ech)
    }
}
