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
    private val selectedFeature: MutableState<Any?>,
    private val pendingClick: MutableState<Any?>,
    private val viewModel: OverlayViewModel,
    private val apiService: ApiService,
    private val layerKey: String,
    private val featureList: MutableState<Any?>,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<Any?>,
    private val infoText: MutableState<Any?>,
    private val colors: IntArray,
    private val detailState: MutableState<Any?>,
    private val popupState: MutableState<Any?>,
    private val popupVisible: MutableState<Boolean>,
    private val labelState: MutableState<Any?>,
    private val markerState: MutableState<Any?>,
    private val context: android.content.Context,
    private val reportsState: MutableState<Any?>,
    private val selectedReport: MutableState<Any?>,
    private val reportCount: MutableState<Int>,
    private val reportsVisible: MutableState<Boolean>,
    private val zoomState: MutableState<Double>,
    private val lastClick: MutableState<Long>,
    private val modeState: MutableIntState,
    private val fieldReportsState: MutableState<List<Map<String, Any?>>>,
    private val longClickState: MutableState<Any?>,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // With no map yet there is nothing to attach, so an empty disposer is returned.
        val map = mapState.value ?: return EmptyDisposableEffect(4)
        AppLog.push("D", "ONCLICK_DEBUG", "DisposableEffect triggered", null)
        AppLog.push("D", "ONCLICK_DEBUG", "Layer: ${layer?.name}", null)
        AppLog.push("D", "ONCLICK_DEBUG", "canHandleClick: ${layer?.canHandleClick}", null)

        // The listener gets the resolved map rather than mapState, so it keeps using this
        // instance.
        val listener =
            MapClickListener(
                coroutineScope, selectedFeature, pendingClick, map, viewModel,
                apiService, layer, layerKey, featureList, isLoading, errorMessage,
                infoText, colors, detailState, popupState, popupVisible, labelState,
                markerState, context, reportsState, selectedReport, reportCount,
                reportsVisible, zoomState, lastClick, modeState,
            )

        // The map and all three listeners added here are passed to MapDisposableEffect at the end.
        map.addOnMapClickListener(listener)

        val cameraListener =
            CameraIdleRefresher(map, coroutineScope, fieldReportsState, apiService, detailState)
        map.addOnCameraIdleListener(cameraListener)
        // Field reports are fetched once right away in instant mode, not only after the first
        // camera idle.
        run { refreshFieldReports(coroutineScope, fieldReportsState, apiService, detailState, map, instantMode = true) }

        val longClickListener = MapLongClickListener(longClickState)
        map.addOnMapLongClickListener(longClickListener)

        return MapDisposableEffect(map, listener, longClickListener, cameraListener, 0)
    }
}
