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
