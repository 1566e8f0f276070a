/*
 * Runs once the map is available. It fixes the view north-up and flat, hides attribution, logo and
 * compass, and loads a style. Its completion handler receives the same points, fraction and flags,
 * plus this map.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.HikePoint
import com.example.isomaps.util.effectiveMapStyleUrl

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

/**
 * Configures the map gestures and loads the style that draws the route line and position dot.
 */
internal class FlyoverPositionMapReadyCallback(
    private val context: android.content.Context,
    private val points: List<HikePoint>,
    private val fraction: Double,
    private val styleReady: androidx.compose.runtime.MutableState<Boolean>,
    private val fitState: androidx.compose.runtime.MutableState<Boolean>,
) : OnMapReadyCallback {
    override fun onMapReady(map: MapLibreMap) {
        // Rotation and tilt are off so the route stays north-up and flat, while pan and zoom
        // remain for inspecting it.
        map.uiSettings.apply {
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
            isZoomGesturesEnabled = true
            isScrollGesturesEnabled = true
            setAttributionEnabled(false)
            setLogoEnabled(false)
            setCompassEnabled(false)
        }
        // The literal URL is only the argument given to effectiveMapStyleUrl; the style loaded is
        // whatever that call returns.
        val styleUrl = effectiveMapStyleUrl(context, "https://tiles.example/styles/Mobile/Base/1_BaseMobile.json")
        // The map is passed along because Style.OnStyleLoaded receives only the Style, and the
        // handler must move the camera.
        map.setStyle(styleUrl,
            FlyoverPositionStyleLoadedCallback(
                points = points,
                fraction = fraction,
                styleReady = styleReady,
                fitState = fitState,
                map = map
            )
        )
    }
}
