/*
 * The fields are typed Any and are cast only inside dispose, so the caller must pass types that
 * match classId; otherwise a ClassCastException is thrown at dispose time, not at construction.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.example.isomaps.ui.components.ReliefArPoignee
import com.example.isomaps.ui.components.ReliefArView
import org.maplibre.android.maps.MapLibreMap

// Shared onDispose result: case 0 unregisters the map listeners,
// any other case detaches the relief AR view from the lifecycle.
class MapScreenDisposeEffect(
    private val map: Any,
    private val clickListener: Any,
    private val longClickListener: Any,
    private val fieldReportsIdleListener: Any,
    private val classId: Int,
) : DisposableEffectResult {

    override fun dispose() {
        when (classId) {
            0 -> {
                // Each remove call takes the exact listener instance that was registered earlier,
                // so the same objects must be passed in here.
                val map = this.map as MapLibreMap
                map.removeOnMapClickListener(clickListener as MapLibreMap.OnMapClickListener)
                map.removeOnMapLongClickListener(longClickListener as MapLibreMap.OnMapLongClickListener)
                map.removeOnCameraIdleListener(fieldReportsIdleListener as MapLibreMap.OnCameraIdleListener)
            }
            else -> {
                (map as LifecycleOwner).lifecycle.removeObserver(clickListener as LifecycleObserver)
                (longClickListener as ReliefArView).onPause()
                (fieldReportsIdleListener as ReliefArPoignee).vue = null
            }
        }
    }
}
