package com.example.isomaps.viewmodel

import android.graphics.PointF

import com.example.isomaps.model.LatLng

class TraceGpxViewModelAndroid {
    /**
     * Groups the trace geometry, elevation profile, totals and edit waypoints in one value.
     */
    data class TraceSnapshot(
        val accumulate: List<LatLng>,
        val snapEndIndices: List<Int>,
        val elevEndIndices: List<Int>,
        val elevationDistanceKm: List<Pair<Double, Double>>,
        val totalDistanceKm: Double,
        val totalElevation: Double,
        val editWaypoints: List<LatLng>,
        val editLegs: ArrayList<List<LatLng>>
    )

    /**
     * gps may be null, so a drawn point can carry only its screen position.
     */
    data class RawDrawPoint(val screen: PointF, val gps: LatLng?)


    /**
     * Defaults give an empty, idle hiking trace with magnet enabled and traceMaxKm at 30.
     */
    data class State(
        val raw: List<LatLng> = emptyList(),
        val major: List<LatLng> = emptyList(),
        val snapped: List<LatLng> = emptyList(),
        val elevationDistanceKm: List<Pair<Double, Double>> = emptyList(),
        val totalDistanceKm: Double = 0.0,
        val totalElevation: Double = 0.0,
        val profile: String = "hiking",
        val isDrawing: Boolean = false,
        val isProcessing: Boolean = false,
        val error: String? = null,
        val magnetEnabled: Boolean = true,
        val showEditHandles: Boolean = false,
        val editWaypoints: List<LatLng> = emptyList(),
        val canUndo: Boolean = false,
        val canRedo: Boolean = false,
        val editingTraceId: Int? = null,
        val editingTraceName: String? = null,
        val toast: String? = null,
        val traceMaxKm: Int = 30,
    )
}
