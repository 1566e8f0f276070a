/*
 * Handles the MapLibre map becoming ready for a MapView and decides whether to skip it, keep the
 * current style, reset for a replacement or load a style. A callback from a view whose id was
 * recorded as replaced is ignored. Otherwise the map is published to mapLibreMapState and gets a
 * wind-particles listener once per map instance. If wantedStyle is already applied, only a pending
 * navigation is played; if a replacement is in progress, the states are reset and a snapshot is
 * taken. Otherwise the style is marked applied, the reload counter is bumped, the saved camera is
 * restored and setStyle starts with a MapStyleLoadedListener.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.isomaps.manager.WeatherLayerManager
import com.example.isomaps.manager.WindParticlesCameraIdleListener
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.effectiveMapStyleUrl
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.android.gms.location.FusedLocationProviderClient
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.OnMapReadyCallback

/**
 * Holds every state the style load needs so it can pass them on to MapStyleLoadedListener.
 * mapViewId identifies the MapView this callback belongs to, and attempt is passed through
 * unchanged.
 */
@OptIn(ExperimentalPermissionsApi::class)
internal class MapScreenMapReadyCallback(
    private val mapViewId: Int,
    private val wantedStyle: String,
    private val context: Context,
    private val viewModel: TraceGpxViewModelAndroid,
    private val styleName: String,
    private val viewIdState: MutableState<Int>,
    private val mapLibreMapState: MutableState<MapLibreMap?>,
    private val appliedStyleState: MutableState<String?>,
    private val replacingState: MutableState<Boolean>,
    private val snapshotState: MutableState<Boolean>,
    private val snapshotTarget: MutableState<android.graphics.Bitmap?>,
    private val reloadCounter: MutableState<Int>,
    private val loadingState: MutableState<Pair<Double, Double>?>,
    private val mapView: MapView,
    private val styleLoadingState: MutableState<Boolean>,
    private val layers: List<com.example.isomaps.model.HikePoint>,
    private val locationClient: FusedLocationProviderClient,
    private val permissionState: PermissionState,
    private val followUser: Boolean,
    private val routeList: List<com.example.isomaps.model.TrackingPoint>,
    private val weatherLayerManager: WeatherLayerManager,
    private val pendingState1: MutableState<Int?>,
    private val pendingState2: MutableState<Boolean>,
    private val lastTrackedState: MutableState<Int>,
    private val zoomState: MutableState<Int>,
    private val markerState: MutableState<List<LatLng>?>,
    private val attempt: Int,
    private val mapStyleState: State<String>,
    private val extraState: MutableState<org.maplibre.android.maps.Style?>
) : OnMapReadyCallback {
    // Branches in a fixed order: the replaced-view check, then the already-applied style, then a
    // replacement in progress, and only then the style load. Each of the first three branches
    // returns before the later ones run.
    override fun onMapReady(map: MapLibreMap) {
            // Ignore this callback while this MapView is being replaced
            if (mapViewId == viewIdState.value) {
                // viewIdState receives mapViewId in the replacement branch below, so once view 7
                // has been replaced, any further callback for view 7 ends here.
                AppLog.push("D", "NAV_SEARCH", "getMapAsync: MapView en cours de remplacement, ignoree", null); return
            }
            // The map is published before the style checks, so the early-return path below leaves
            // mapLibreMapState set; the replacement branch clears it again.
            mapLibreMapState.value = map
            map.uiSettings.setAttributionEnabled(false)
            // Register the wind particles camera-idle listener once per map
            if (com.example.isomaps.manager.WindParticles.map !== map) {
                com.example.isomaps.manager.WindParticles.map = map
                map.addOnCameraIdleListener(WindParticlesCameraIdleListener())
            }
            AppLog.push("D", "NAV_SEARCH", "getMapAsync: lastApplied=${appliedStyleState.value} wanted=$wantedStyle", null)
            // If the style is already applied, setStyle is not called again — so
            // onStyleLoaded will not fire again.
            // Consume any pending navigation right away so the movement is not lost.
            if (appliedStyleState.value == wantedStyle) {
                AppLog.push("D", "NAV_SEARCH", "Style already applied, consuming pending nav", null)
                // consume() yields a coordinate pair or null; with null, the camera does not move.
                PendingMapNavigation.consume()?.let { (lat, lng) ->
                    AppLog.push("D", "NAV_SEARCH", "EARLY PATH: animating to $lat,$lng", null)
                    map.animateCamera(
                        org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(
                            LatLng(lat, lng),
                            PendingMapNavigation.targetZoom(map.cameraPosition.zoom, 13.0)
                        )
                    )
                }
                // Returning here skips setStyle, the reload counter and the camera restore, so a
                // map that is already styled keeps its current style.
                return
            }
            AppLog.push("D", "NAV_SEARCH", "Style NOT applied yet, calling setStyle", null)
            // The MapView is being replaced: remember its id, reset the map state and capture a snapshot
            if (replacingState.value) {
                // Recording the id makes the first check above drop later callbacks from this
                // view.
                viewIdState.value = mapViewId
                replacingState.value = false
                mapLibreMapState.value = null
                appliedStyleState.value = null
                // The snapshot arrives through a callback after this method has returned, and
                // setStyle is not called for this map.
                map.snapshot { bitmap -> snapshotTarget.value = bitmap }
                return
            }
            // The style is marked applied before setStyle runs, so a second onMapReady with the
            // same wanted style takes the early path even while this load is still in progress.
            appliedStyleState.value = wantedStyle
            // The count after this increment is saved below and given to the listener along with
            // reloadCounter itself. If the counter goes from 4 to 5 here and another load bumps it
            // to 6, the listener holds 5 against a counter of 6.
            reloadCounter.value++
            loadingState.value = null
            // Restore the persisted camera position unless a navigation was just requested
            loadSavedCameraPosition(context)?.let { pos ->
                if (!PendingMapNavigation.navRecentlyRequested()) {
                    // moveCamera jumps without animation, so the restored view is in place before
                    // the style loads.
                    map.moveCamera(org.maplibre.android.camera.CameraUpdateFactory.newCameraPosition(pos))
                }
            }
            val savedReloadCount = reloadCounter.value
            viewModel.mapLibreMap = map
            try {
                // Any Throwable from onLowMemory is swallowed, so the style load below still
                // starts.
                mapView.onLowMemory()
            } catch (e: Throwable) {
                // Errors from onLowMemory are ignored
            }
            // The flag is raised just before setStyle, and the same state is passed to the
            // listener.
            styleLoadingState.value = true
            // The URL comes from effectiveMapStyleUrl with styleName, while wantedStyle is the
            // value recorded in appliedStyleState; wantedStyle is also passed to the listener.
            map.setStyle(
                effectiveMapStyleUrl(context, styleName),
                MapStyleLoadedListener(
                    savedReloadCount, context, styleName, map, layers, locationClient, permissionState, followUser,
                    routeList, wantedStyle, weatherLayerManager, reloadCounter, pendingState1, pendingState2,
                    replacingState, lastTrackedState, mapView, snapshotState, styleLoadingState, zoomState,
                    loadingState, markerState, attempt, mapLibreMapState, mapStyleState, extraState
                )
            )
        }
}
