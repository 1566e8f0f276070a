/*
 * Sets up a MapLibre map when it becomes ready, in one of two modes chosen by classId. Mode 0
 * makes the map a non-interactive preview and draws the captured GPX points, either at once when a
 * style is already set or, through SegmentDetailScreenLambda16, after the given style loads. Any
 * other id stores the map in a Compose state and loads a fixed satellite style, handing the style
 * state to WeatherStyleListener. The fields first and second are untyped and are cast differently
 * per mode, so each mode needs its own pairing of values.
 */
package com.example.isomaps.ui.screens

import android.graphics.Color
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableState as StyleState
import com.example.isomaps.manager.WeatherStyleListener
import com.example.isomaps.util.GpxCoord
import com.example.isomaps.util.drawGpxPolylineOnMap
import org.maplibre.android.maps.Style
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

class SegmentDetailScreenLambda15(
    val classId: Int,
    val first: Any?,
    val second: Any?,
) : OnMapReadyCallback {

    override fun onMapReady(map: MapLibreMap) {
        when (classId) {
            0 -> {
                // Static preview map: no logo, attribution, compass or gestures.
                val styleUrl = first as String?
                val points = second as List<*>?
                val uiSettings = map.uiSettings
                // All of these switches must be off for the card to act as a static picture, with
                // no touches moving it.
                uiSettings.setLogoEnabled(false)
                uiSettings.setAttributionEnabled(false)
                uiSettings.setCompassEnabled(false)
                uiSettings.setScrollGesturesEnabled(false)
                uiSettings.setRotateGesturesEnabled(false)
                uiSettings.setTiltGesturesEnabled(false)
                uiSettings.setZoomGesturesEnabled(false)
                uiSettings.setDoubleTapGesturesEnabled(false)
                uiSettings.setQuickZoomGesturesEnabled(false)
                // With no style yet, drawing has to wait for the style to load; passing map first
                // selects mode 0 of the listener, which draws the same polyline.
                if (map.style == null) {
                    map.setStyle(styleUrl, SegmentDetailScreenLambda16(map, points))
                } else {
                    // A null point list draws as an empty polyline instead of skipping the call.
                    @Suppress("UNCHECKED_CAST") drawGpxPolylineOnMap(map, (points ?: emptyList<GpxCoord>()) as List<GpxCoord>, Color.parseColor("#E85C2F"), null, true)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val mapState = first as MutableState<MapLibreMap?>
                // In this mode first must be the map state and second the style state, or these
                // casts throw.
                val layerState = second as StyleState<Style?>
                // The map is published before setStyle, so observers can reach it while the style
                // is still loading.
                mapState.value = map
                map.uiSettings.setAttributionEnabled(false)
                map.setStyle(
                    "https://tiles.example/tiles/styles/Mobile/Layers/2_SatelliteMobile.json",
                    WeatherStyleListener(map, layerState),
                )
            }
        }
    }
}
