/*
 * Waits the given time, then passes the same arguments to refreshIfNeeded; both camera listeners
 * launch it to delay refreshes.
 */
package com.example.isomaps.manager

import com.example.isomaps.model.Layer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import org.maplibre.android.maps.MapLibreMap

internal suspend fun refreshAfterDelay(
    delayMs: Long,
    refreshRunning: AtomicBoolean,
    getSelectedFrameIndex: () -> Int,
    map: MapLibreMap,
    timelineManager: TimelineManager,
    layer: Layer
) {
    // delay is cancellable, so cancelling the launching Job here skips the refresh.
    delay(delayMs)
    refreshIfNeeded(
        refreshRunning,
        getSelectedFrameIndex,
        map,
        timelineManager,
        layer
    )
}
