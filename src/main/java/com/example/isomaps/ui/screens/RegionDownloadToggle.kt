/*
 * Serves as a no-argument click callback that passes one region to toggleRegionDownload.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.OfflineMapViewModel
import kotlinx.coroutines.launch

/** Toggles a region's download in the view model's scope, then clears [pending]. */
internal class RegionDownloadToggle(
    private val model: OfflineMapViewModel,
    private val regionId: Long,
    private val pending: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        // The in-progress check runs at click time, before the launch, so toggleRegionDownload
        // gets the state the user saw. pending is cleared at once, without waiting for the
        // coroutine.
        val isDownloading = model.offlineManager.activeDownloads.value.contains(regionId)
        model.viewModelScope.launch {
            toggleRegionDownload(model, regionId, isDownloading)
        }
        pending.value = null
    }
}

/**
 * Stops the running download of region [regionId], or (not downloading) downloads it again from
 * its stored centre, radius, zooms and layer.
 */
internal suspend fun toggleRegionDownload(model: OfflineMapViewModel, regionId: Long, isDownloading: Boolean) {
    if (isDownloading) { model.offlineManager.cancelDownload(regionId); return }
    val r = model.offlineRegions.value.find { it.id == regionId } ?: return
    model.offlineManager.startDownload(
        com.example.isomaps.model.DownloadConfig(r.layerId, r.centerLat, r.centerLng, r.radiusKm, r.minZoom, r.maxZoom, r.name,
            zoneId = r.zoneId, zoneName = r.zoneName, layerName = r.layerName)
    )
    model.loadOfflineRegions()
}
