/*
 * Handles the offline-download action: it always closes the map type dialog first, then either
 * shows the premium dialog for "offline_download" or starts area selection. canDownloadOffline is
 * fixed at construction, so the choice does not change between calls. Every classId runs the same
 * steps.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

class MapScreenLambda51(
    private val canDownloadOffline: Boolean,
    private val mapTypeDialogOpen: MutableState<Boolean>,
    private val premiumFeature: MutableState<String>,
    private val showPremiumDialog: MutableState<Boolean>,
    private val selectingArea: MutableState<Boolean>,
    private val searchQuery: MutableState<String>,
    private val mapRef: MutableState<MapLibreMap?>,
    private val areaCenter: MutableState<LatLng>,
    private val classId: Int
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                mapTypeDialogOpen.value = false
                if (!canDownloadOffline) {
                    premiumFeature.value = "offline_download"
                    showPremiumDialog.value = true
                } else {
                    // Entering area selection also clears any earlier search text.
                    selectingArea.value = true
                    searchQuery.value = ""
                    // The selection area starts at the current camera target. If no map is
                    // attached yet, it uses the fixed fallback coordinates instead.
                    areaCenter.value = mapRef.value?.cameraPosition?.target ?: LatLng(45.0, 9.0)
                }
                return Unit
            }
            else -> {
                mapTypeDialogOpen.value = false
                if (!canDownloadOffline) {
                    premiumFeature.value = "offline_download"
                    showPremiumDialog.value = true
                } else {
                    selectingArea.value = true
                    searchQuery.value = ""
                    areaCenter.value = mapRef.value?.cameraPosition?.target ?: LatLng(45.0, 9.0)
                }
                return Unit
            }
        }
    }
}
