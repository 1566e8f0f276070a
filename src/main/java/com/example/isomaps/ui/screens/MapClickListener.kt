/*
 * Routes map taps. While isPlacing is set, a tap only records its coordinates in pendingPoint.
 * Otherwise, unless PendingMapNavigation.placingRoutePoint is set, the tap is logged and passed to
 * handleMapClick in a coroutine on scope, together with all the screen's states. The listener
 * keeps no state of its own: it passes along the MutableState holders, the clickCounter array and
 * the refresh counter it was built with, so handleMapClick reads and writes the same objects the
 * screen observes.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Layer
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.OverlayViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

/**
 * Each constructor value goes unchanged and by position to handleMapClick, so any change to this
 * parameter list must be matched in that function's signature.
 */
class MapClickListener(
    private val scope: CoroutineScope,
    private val isPlacing: MutableState<Boolean>,
    private val pendingPoint: MutableState<LatLng?>,
    private val mapLibreMap: MapLibreMap,
    private val overlayModel: OverlayViewModel,
    private val apiService: ApiService,
    private val layer: Layer?,
    private val layerName: String,
    private val featureReport: MutableState<Triple<String, String, String?>?>,
    private val selectionId: MutableState<GpxImportPayload?>,
    private val lastTapPoint: MutableState<Boolean>,
    private val placeReference: MutableState<Boolean>,
    private val clickCounter: IntArray,
    private val isTracing: MutableState<String?>,
    private val datedDraftId: MutableState<org.maplibre.android.maps.Style?>,
    private val datedDraftName: MutableState<String?>,
    private val datedDraftWaypoints: MutableState<Boolean>,
    private val datedDraftLegs: MutableState<org.maplibre.geojson.Feature?>,
    private val context: Context,
    private val tracePointsListJson: MutableState<com.example.isomaps.model.ConditionsCard?>,
    private val datedGpxTrackPoints: MutableState<Any?>,
    private val showReportSheet: MutableState<Int?>,
    private val selectedReportId: MutableState<Boolean>,
    private val highlightPoint: MutableState<String?>,
    private val showTraceSheet: MutableState<Boolean>,
    private val refreshTrigger: androidx.compose.runtime.MutableIntState
) : MapLibreMap.OnMapClickListener {
    override fun onMapClick(point: LatLng): Boolean {
        // A placement in progress takes the tap. The point is stored, and there is no logging and
        // no feature lookup.
        if (isPlacing.value) {
            pendingPoint.value = point
        } else {
            // While a route point is being placed, the tap is consumed without logging or any
            // lookup.
            if (PendingMapNavigation.placingRoutePoint) return true
            AppLog.push("D", "ONCLICK_DEBUG", "Map clicked at: $point", null)
            // The handler is launched on scope, so this method returns before the handler
            // finishes, and the handlers of two quick taps may overlap.
            scope.launch {
                handleMapClick(
                    mapLibreMap,
                    point,
                    overlayModel,
                    apiService,
                    layer,
                    layerName,
                    featureReport,
                    selectionId,
                    lastTapPoint,
                    placeReference,
                    clickCounter,
                    isTracing,
                    datedDraftId,
                    datedDraftName,
                    datedDraftWaypoints,
                    datedDraftLegs,
                    context,
                    scope,
                    tracePointsListJson,
                    datedGpxTrackPoints,
                    showReportSheet,
                    selectedReportId,
                    highlightPoint,
                    showTraceSheet,
                    refreshTrigger
                )
            }
        }
        // Every branch returns true, which marks the click as consumed, so MapLibre passes it to
        // no other click listener.
        return true
    }
}
