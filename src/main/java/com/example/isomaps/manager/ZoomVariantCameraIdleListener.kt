/*
 * Reacts to the camera stopping by replacing any pending refresh Job with one that waits 60 ms
 * before refreshing. The Job is kept in a Ref so the next callback can cancel it.
 */
package com.example.isomaps.manager

import com.example.isomaps.model.Layer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap

/** Schedules a short-delay zoom variant refresh once the camera comes to rest. */
class ZoomVariantCameraIdleListener(
    val pendingRefresh: Ref.ObjectRef<Job?>,
    val scope: CoroutineScope,
    val refreshRunning: AtomicBoolean,
    val getSelectedFrameIndex: () -> Int,
    val map: MapLibreMap,
    val timelineManager: TimelineManager,
    val layer: Layer
) : MapLibreMap.OnCameraIdleListener {

    override fun onCameraIdle() {
        // Cancelling first means at most one delayed refresh stays queued through this Ref.
        pendingRefresh.element?.cancel()
        pendingRefresh.element = scope.launch {
            refreshAfterDelay(60L, refreshRunning, getSelectedFrameIndex, map, timelineManager, layer)
        }
    }
}
