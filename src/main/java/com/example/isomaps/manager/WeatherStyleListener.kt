/*
 * Runs one of three actions when a MapLibre style finishes loading, chosen by the kind fixed at
 * construction. The target is kept as Any and cast in onStyleLoaded according to kind, so a target
 * that does not match its kind fails with a ClassCastException there, not at construction. Kind 0
 * hands work to a WeatherLayerManager's scope, kind 1 publishes the style to Compose state and
 * places the camera, and any other kind draws a trace from a view model.
 */
package com.example.isomaps.manager

import android.graphics.Color
import androidx.compose.runtime.MutableState
import com.example.isomaps.util.TraceGpxMapLayerAndroid
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import kotlinx.coroutines.launch
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.utils.MathUtils

// StyleLoaded listener; kind selects the action:
//    - 0: add the weather layer for a WeatherLayerManager
//    - 1: store the style and place the camera at a pitched view
//    - other: redraw the GPX trace and its edit handles
class WeatherStyleListener : Style.OnStyleLoaded {
    private val kind: Int
    /**
     * Kind 0 needs a WeatherLayerManager as manager, and any kind other than 0 or 1 needs a
     * TraceGpxViewModelAndroid.
     */
    constructor(manager: Any, map: MapLibreMap, kind: Int) {
        this.kind = kind
        this.target = manager
        this.map = map
    }
    constructor(map: MapLibreMap, state: MutableState<Style?>) {
        this.kind = 1
        this.target = state
        this.map = map
    }

    private val target: Any
    private val map: MapLibreMap

    override fun onStyleLoaded(style: Style) {
        when (kind) {
            0 -> {
                val manager = target as WeatherLayerManager
                // The scope uses the main dispatcher, so addWeatherLayer starts after this
                // callback returns, not inside it.
                manager.coroutineScope.launch {
                    addWeatherLayer(
                        manager,
                        style,
                        map
                    )
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val state = target as MutableState<Style?>
                state.value = style
                map.uiSettings.isLogoEnabled = false

                val center = LatLng(45.0, 7.0)
                // Clamping 45 into 0..85 leaves 45, so the camera tilts 45 degrees at zoom 13 over
                // the fixed center.
                val pitch: Double = MathUtils.clamp(45.0, 0.0, 85.0)
                val pos = CameraPosition.Builder().target(center).zoom(13.0).tilt(pitch).bearing(-1.0).build()
                map.moveCamera(CameraUpdateFactory.newCameraPosition(pos))
            }
            else -> {
                val vm = target as TraceGpxViewModelAndroid
                // draw trace
                if (vm.accumulate.size >= 2) {
                    // toList passes a copy, so later changes to accumulate do not alter the list
                    // given to the layer.
                    TraceGpxMapLayerAndroid.addSnappedTrace(
                        map, style, vm.accumulate.toList(), Color.parseColor("#FF8C00")
                    )
                    TraceGpxMapLayerAndroid.updateEndpoints(
                        style,
                        vm.accumulate.firstOrNull(),
                        vm.accumulate.lastOrNull(),
                        6f
                    )
                } else {
                    TraceGpxMapLayerAndroid.clearTrace(style)
                    TraceGpxMapLayerAndroid.removeEndpoints(style)
                }
                // draw edit handles if active
                if (vm.state.showEditHandles && vm.state.editWaypoints.isNotEmpty()) {
                    TraceGpxMapLayerAndroid.updateWaypointHandles(style, vm.state.editWaypoints)
                } else {
                    TraceGpxMapLayerAndroid.removeWaypointHandles(style)
                }
            }
        }
    }
}
