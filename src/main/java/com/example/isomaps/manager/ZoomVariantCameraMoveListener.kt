/*
 * Reacts to each camera movement by cancelling the pending refresh and starting a new 300 ms wait,
 * so the refresh only runs once movement pauses that long.
 */
package com.example.isomaps.manager

import com.example.isomaps.model.Layer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap

/** Restarts the debounced zoom variant refresh while the camera is moving. */
class ZoomVariantCameraMoveListener(
    val pendingRefresh: Ref.ObjectRef<Job?>,
    val scope: CoroutineScope,
    val refreshRunning: AtomicBoolean,
    val getSelectedFrameIndex: () -> Int,
    val map: MapLibreMap,
    val timelineManager: TimelineManager,
    val layer: Layer
) : MapLibreMap.OnCameraMoveListener {

    override fun onCameraMove() {
        // Cancelling on every move event keeps pushing the refresh back, and cancelling a Job that
        // has already finished has no effect.
        pendingRefresh.element?.cancel()
        pendingRefresh.element = scope.launch {
            refreshAfterDelay(300L, refreshRunning, getSelectedFrameIndex, map, timelineManager, layer)
        }
    }
}
