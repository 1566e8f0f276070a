/*
 * On each camera stop, cancels the load held in the shared job reference and starts
 * loadVisibleFeatures for the new view in its place.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.network.ApiService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap

class MapIdleJobRestart(
    private val job: Ref.ObjectRef<Job?>,
    private val scope: CoroutineScope,
    private val mapLibreMap: MapLibreMap,
    private val apiService: ApiService
) : MapLibreMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        // Only the load for the latest camera position keeps running
        job.element?.cancel()
        // Whoever created this listener holds the same Ref, so it can also cancel the running
        // load.
        job.element = scope.launch {
            loadVisibleFeatures(mapLibreMap, apiService)
        }
    }
}
