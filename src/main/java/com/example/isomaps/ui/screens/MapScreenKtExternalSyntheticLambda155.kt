/*
 * Responds each time the map camera stops moving, in one of three ways picked by kind. Kind 0
 * raises the resolution of the shown image-timeline frame. Kind 1 refreshes the weather layer when
 * the view has moved or zoomed enough. The remaining kind trims map memory when the device runs
 * low. Only kind 1 has its own constructor, which puts the map in primary and the manager in
 * secondary. Kinds 0 and 1 decide only from shared state read at idle time:
 * ImageTimelineRenderer.session, or the manager's last center, last zoom and refresh job.
 */
package com.example.isomaps.ui.screens

import android.app.ActivityManager
import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.isomaps.manager.ImageTimelineRenderer
import com.example.isomaps.manager.VectorFrameStore
import com.example.isomaps.manager.WeatherLayerManager
import com.example.isomaps.viewmodel.ChatViewModelAddMember1

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style

// Camera-idle handlers; the kind passed at construction picks the one that runs.
class MapScreenKtExternalSyntheticLambda155(
    val kind: Int,
    val primary: Any?,
    val secondary: Any?,
) : org.maplibre.android.maps.MapLibreMap.OnCameraIdleListener {

    constructor(manager: WeatherLayerManager, map: MapLibreMap) : this(1, map, manager)

    @Suppress("UNCHECKED_CAST")
    override fun onCameraIdle() {
        when (kind) {
            0 -> {
                val map = primary as MapLibreMap
                if (((secondary as MutableState<*>).value as Style?) != null) {
                    map.cameraPosition.zoom
                }
                val zoom = map.cameraPosition.zoom
                // Image-only session: re-pick resolution for the current zoom and
                // bring the shown frame up to it.
                val session = ImageTimelineRenderer.session
                // Does nothing when there is no session, when the session is imageless, or when
                // vector rendering is active.
                if (session != null && !session.imageless && !session.vectorActive) {
                    // The wanted scale is 4 at zoom 8.5 and above and 2 below. So at zoom 9, with
                    // a frame shown at scale 2, the frame is loaded again at scale 4.
                    val want = if (zoom >= 8.5) 4 else 2
                    val idx = session.currentIndex
                    // Reloads when the shown frame is not the current one or is below the wanted
                    // scale. A current frame already shown at scale 4 is left alone at any zoom.
                    if (session.shownIndex != idx || session.shownScale < want) {
                        // The load starts only if the store already holds the current frame;
                        // otherwise this idle does nothing.
                        if (VectorFrameStore.hasFrame(idx)) {
                            session.scope.launch(
                                block = ChatViewModelAddMember1(session, idx, want, null, 5)
                                    as suspend CoroutineScope.() -> Unit
                            )
                        }
                    }
                }
            }
            1 -> {
                val manager = secondary as WeatherLayerManager
                val map = primary as MapLibreMap
                val centerEps = manager.CENTER_EPS
                // An inactive manager ignores camera idles, as does a camera position with no
                // target.
                if (manager.isActive) {
                    val cameraPosition = map.cameraPosition
                    if (cameraPosition != null) {
                        val target = cameraPosition.target
                        if (target != null) {
                            val zoom = cameraPosition.zoom
                            // Refresh only when the camera moved or zoomed past the thresholds.
                            val lastCenter = manager.lastCenter
                            // A first idle, with no stored center or zoom, always counts as a
                            // change.
                            val centerMoved = lastCenter == null ||
                                abs(target.latitude - lastCenter.latitude) >= centerEps ||
                                abs(target.longitude - lastCenter.longitude) >= centerEps
                            val lastZoom = manager.lastZoom
                            val zoomChanged = lastZoom == null ||
                                abs(zoom - lastZoom.toDouble()) >= manager.ZOOM_EPS
                            if (centerMoved || zoomChanged) {
                                // The pending refresh is cancelled before a new one starts, so
                                // only the newest load keeps running. The stored center and zoom
                                // move only when a refresh starts, so small drifts add up until
                                // one crosses a threshold.
                                manager.alreadyInitialized = false
                                manager.refreshJob?.cancel(null)
                                manager.refreshJob = manager.coroutineScope.launch(
                                    block = { manager.loadWeatherData() }
                                )
                                manager.lastCenter = target
                                manager.lastZoom = zoom
                            }
                        }
                    }
                }
            }
            else -> {
                val context = primary as Context
                val mapView = secondary as MapView
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memInfo = ActivityManager.MemoryInfo()
                am.getMemoryInfo(memInfo)
                // Memory counts as low when the system flag is set or less than 400 MiB
                // (419,430,400 bytes) is available. Either case triggers the map view's low-memory
                // handling.
                val isLowMemory = memInfo.lowMemory || memInfo.availMem < 400 * 1024 * 1024L
                if (isLowMemory) {
                    // Any throwable from the map view is caught and dropped, so this callback does
                    // not pass it on.
                    try {
                        mapView.onLowMemory()
                    } catch (_: Throwable) {
                    }
                }
            }
        }
    }
}
