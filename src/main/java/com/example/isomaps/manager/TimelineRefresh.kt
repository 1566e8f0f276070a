package com.example.isomaps.manager

import com.example.isomaps.model.Layer
import java.util.concurrent.atomic.AtomicBoolean
import org.maplibre.android.maps.MapLibreMap

/**
 * Shows the selected frame again, which fetches its data anew once the cached file is older than
 * its 3-minute lifetime (and keeps the map as it is otherwise). [refreshRunning] keeps one refresh
 * at a time.
 */
internal suspend fun refreshIfNeeded(
    refreshRunning: AtomicBoolean,
    getSelectedFrameIndex: () -> Int,
    map: MapLibreMap,
    timelineManager: TimelineManager,
    layer: Layer,
) {
    if (!refreshRunning.compareAndSet(false, true)) return
    try {
        timelineManager.showFrameForLayer(layer, getSelectedFrameIndex(), map)
    } finally {
        refreshRunning.set(false)
    }
}
