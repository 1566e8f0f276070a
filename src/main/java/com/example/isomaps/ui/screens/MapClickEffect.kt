/*
 * Acts as a DisposableEffect body that wires map interaction once the map exists. It registers a
 * click listener fed with the shared UI state, a camera-idle listener that reloads field reports,
 * and a long-click listener that records the pressed position. It also starts one immediate
 * field-report load. The returned MapDisposableEffect removes those same three listeners when the
 * effect is disposed, so additions and removals stay paired. When no map is set, nothing is
 * registered.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Layer
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.OverlayViewModel
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.maps.MapLibreMap

class MapClickEffect(
    private val layer: Layer?,
    private val mapState: MutableState<MapLibreMap?>,
    private val coroutineScope: CoroutineScope,
    private val selectedFeature: MutableState<Boolean>,
    private val pendingClick: MutableState<org.maplibre.android.geometry.LatLng?>,
    private val viewModel: OverlayViewModel,
    private val apiService: ApiService,
    private val layerKey: String,
    private val featureList: MutableState<Triple<String, String, String?>?>,
    private val isLoading: MutableState<GpxImportPayload?>,
    private val errorMessage: MutableState<Boolean>,
    private val infoText: MutableState<Boolean>,
    private val colors: IntArray,
    private val detailState: MutableState<String?>,
    private val popupState: MutableState<org.maplibre.android.maps.Style?>,
    private val popupVisible: MutableState<String?>,
    private val labelState: MutableState<Boolean>,
    private val markerState: MutableState<org.maplibre.geojson.Feature?>,
    private val context: android.content.Context,
    private val reportsState: MutableState<com.example.isomaps.model.ConditionsCard?>,
    private val selectedReport: MutableState<Any?>,
    private val reportCount: MutableState<Int?>,
    private val reportsVisible: MutableState<Boolean>,
    private val zoomState: MutableState<String?>,
    private val lastClick: MutableState<Boolean>,
    private val modeState: MutableIntState,
    private val fieldReportsState: MutableState<List<Map<String, Any?>>>,
    private val longClickState: MutableState<org.maplibre.android.geometry.LatLng?>,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // With a null map no listener is added, and the returned result has nothing to remove.
        val map = mapState.value ?: return EmptyDisposableEffect(4)
        // These debug lines log the layer name and its canHandleClick flag; with a null layer both
        // print "null".
        AppLog.push("D", "ONCLICK_DEBUG", "DisposableEffect triggered", null)
        AppLog.push("D", "ONCLICK_DEBUG", "Layer: ${layer?.name}", null)
        AppLog.push("D", "ONCLICK_DEBUG", "canHandleClick: ${layer?.canHandleClick}", null)

        // The click listener shares the map and the state holders with the screen;
        // fieldReportsState and longClickState are not passed to it.
        val listener =
            MapClickListener(
                coroutineScope, selectedFeature, pendingClick, map, viewModel,
                apiService, layer, layerKey, featureList, isLoading, errorMessage,
                infoText, colors, detailState, popupState, popupVisible, labelState,
                markerState, context, reportsState, selectedReport, reportCount,
                reportsVisible, zoomState, lastClick, modeState,
            )

        map.addOnMapClickListener(listener)

        // detailState is handed to the refresher as the holder for the reports' GeoJSON.
        val cameraListener =
            CameraIdleRefresher(map, coroutineScope, fieldReportsState, apiService, detailState)
        map.addOnCameraIdleListener(cameraListener)
        // The first load uses instantMode = true, while later loads from camera idle events pass
        // false; run only wraps the call.
        run { refreshFieldReports(coroutineScope, fieldReportsState, apiService, detailState, map, instantMode = true) }

        // The long-click listener writes the pressed position into longClickState.
        val longClickListener = MapLongClickListener(longClickState)
        map.addOnMapLongClickListener(longClickListener)

        // The exact listener instances are passed on, because removal needs the same objects that
        // were added.
        return MapDisposableEffect(map, listener, longClickListener, cameraListener, 0)
    }
}

/** Field reports reloaded (list form, with their GeoJSON kept in [geoJson]) each time the camera stops. */
class CameraIdleRefresher(
    private val map: MapLibreMap, private val scope: CoroutineScope, private val reports: MutableState<List<Map<String, Any?>>>,
    private val apiService: ApiService, private val geoJson: MutableState<String?>,
) : MapLibreMap.OnCameraIdleListener {
    /**
     * Every idle event triggers a load with instantMode = false, including stops after small pans.
     */
    override fun onCameraIdle() = refreshFieldReports(scope, reports, apiService, geoJson, map, instantMode = false)
}

/** Removes the map listeners that MapClickEffect added when its effect leaves the composition. */
class MapDisposableEffect(
    private val map: MapLibreMap, private val click: MapLibreMap.OnMapClickListener, private val longClick: MapLibreMap.OnMapLongClickListener,
    private val cameraIdle: MapLibreMap.OnCameraIdleListener, private val classId: Int,
) : DisposableEffectResult {
    /**
     * Each removal needs the same instance that was registered; a new listener object would leave
     * the original attached.
     */
    override fun dispose() {
        map.removeOnMapClickListener(click)
        map.removeOnMapLongClickListener(longClick)
        map.removeOnCameraIdleListener(cameraIdle)
    }
}
