package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import com.example.isomaps.model.Layer
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.OverlayViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

/**
 * This holds everything handleMapClick needs. The listener itself only decides whether a tap is a
 * placement, ignored, or a full click.
 */
class MapClickListener(
    private val scope: CoroutineScope,
    private val isPlacing: MutableState<Boolean>,
    private val pendingPoint: MutableState<LatLng?>,
    private val mapLibreMap: MapLibreMap,
    private val overlayModel: OverlayViewModel,
    private val apiService: ApiService,
    private val layer: Layer,
    private val layerName: String,
    private val featureReport: MutableState<Feature?>,
    private val selectionId: MutableState<String?>,
    private val lastTapPoint: MutableState<LatLng?>,
    private val placeReference: MutableState<LatLng?>,
    private val clickCounter: IntArray,
    private val isTracing: MutableState<Boolean>,
    private val datedDraftId: MutableState<String?>,
    private val datedDraftName: MutableState<String?>,
    private val datedDraftWaypoints: MutableState<List<LatLng>>,
    private val datedDraftLegs: MutableState<List<List<List<Double?>>>>,
    private val context: Context,
    private val tracePointsListJson: MutableState<String?>,
    private val datedGpxTrackPoints: MutableState<List<TrackPoint>?>,
    private val showReportSheet: MutableState<Boolean>,
    private val selectedReportId: MutableState<String?>,
    private val highlightPoint: MutableState<LatLng?>,
    private val showTraceSheet: MutableState<Boolean>,
    private val refreshTrigger: ParcelableSnapshotMutableIntState
) : MapLibreMap.OnMapClickListener {
    override fun onMapClick(point: LatLng): Boolean {
        // In placing mode the tap only records the point; no feature lookup runs.
        if (isPlacing.value) {
            pendingPoint.value = point
        } else {
            // While a route point is being placed, the tap is consumed and handled nowhere here.
            if (PendingMapNavigation.placingRoutePoint) return true
            AppLog.push("D", "ONCLICK_DEBUG", "Map clicked at: $point", null)
            // handleMapClick runs in a coroutine, so onMapClick returns before the lookup
            // finishes. The same scope is passed on for any further work.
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
        // Every branch returns true, so MapLibre treats the click as consumed.
        return true
    }
}
