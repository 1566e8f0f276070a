package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.maps.MapLibreMap

/**
 * This refreshes field reports whenever the camera stops. That includes after animated or
 * programmatic moves.
 */
class MapCameraIdleRefresh(
    private val mapLibreMap: MapLibreMap,
    private val scope: CoroutineScope,
    private val refreshTrigger: MutableState<Int>,
    private val apiService: ApiService,
    private val loadedViewportSpan: MutableState<Pair<Double, Double>?>
) : MapLibreMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        refreshFieldReports(
            scope,
            refreshTrigger,
            apiService,
            loadedViewportSpan,
            mapLibreMap,
            false
        )
    }
}
