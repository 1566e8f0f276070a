/*
 * Waits 250 ms, draws the stored coordinates on the current map with the given color and duration,
 * then sets the panel flag. The flag is set only after replayGpxDrawOnMap returns, and never if
 * the coroutine is cancelled during the delay.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.util.replayGpxDrawOnMap
import kotlinx.coroutines.delay
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

internal class MapScreenGpxReplay(private val replayCoords: List<LatLng>, private val gpxRouteColorInt: Int, private val drawMs: Long, private val mapLibreMap: MutableState<MapLibreMap>, private val gpxPanelRevealed: MutableState<Boolean>) { // Replays the GPX route drawing on the map, then reveals the GPX panel

    suspend fun replay() {
        delay(250L)
        replayGpxDrawOnMap(this.mapLibreMap.value, this.replayCoords.map { com.example.isomaps.util.GpxCoord(it.latitude, it.longitude, null, null) }, this.gpxRouteColorInt, this.drawMs)
        this.gpxPanelRevealed.value = true
    }
}
