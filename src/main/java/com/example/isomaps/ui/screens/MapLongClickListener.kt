/*
 * Stores the long-pressed coordinates in pointState for observers to react to, and consumes the
 * long press by returning true.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

class MapLongClickListener(private val pointState: MutableState<LatLng?>) : MapLibreMap.OnMapLongClickListener {
    override fun onMapLongClick(point: LatLng): Boolean {
        pointState.value = point
        return true
    }
}
