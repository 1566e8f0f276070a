/*
 * Redraws control points on a map that already has a style. Points and selection are read from
 * Compose state when the callback fires, not when the object is built.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.model.OrienteeringCourse
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

class RacingCourseRedraw(
    private val course: OrienteeringCourse?,
    private val points: State<List<OrienteeringControlPoint>>,
    private val selected: MutableState<Set<String>>,
) : OnMapReadyCallback {
    override fun onMapReady(mapLibreMap: MapLibreMap) {
        // If no style is loaded yet, the callback returns and draws nothing, with no retry.
        val style = mapLibreMap.style ?: return
        // Uses a radius of 25.0 when there is no course or its defaultRadiusM is null.
        addControlPointsToMap(style, points.value, selected.value, course?.defaultRadiusM ?: 25.0)
    }
}
