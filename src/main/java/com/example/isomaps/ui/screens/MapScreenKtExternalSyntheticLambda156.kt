package com.example.isomaps.ui.screens

// Camera-move-start listener that does nothing.
class MapScreenKtExternalSyntheticLambda156 : org.maplibre.android.maps.MapLibreMap.OnCameraMoveStartedListener {
    /**
     * Move starts are accepted and the reason is ignored.
     */
    override fun onCameraMoveStarted(reason: Int) {
    }
}
