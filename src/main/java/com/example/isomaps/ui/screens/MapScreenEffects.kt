package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.isomaps.model.PendingSessionType
import com.example.isomaps.model.SessionType
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.viewmodel.DashboardUiState

/** Ouverture du panneau de couches demandée depuis un autre écran. */
suspend fun consumePendingOpenLayers(isUnifiedLayerSheetVisibleState: MutableState<Boolean>) {
    if (PendingMapNavigation.pendingOpenLayers) {
        // The flag is cleared before use so each request opens the panel only once.
        PendingMapNavigation.pendingOpenLayers = false
        isUnifiedLayerSheetVisibleState.value = true
    }
}

/** Remet à false l'état de MagicLoopSheet. */
suspend fun resetMagicLoopState(magicLoopStateFlag: MutableState<Boolean>) {
    magicLoopStateFlag.value = false
}

/** Télémétrie : affichage du widget découverte avec le jour courant. */
suspend fun trackDiscoveryWidgetViewed(uiState: State<DashboardUiState>) {
    // The day is sent as a string.
    TelemetryClient.enqueue(
        "discovery.widgetViewed",
        mapOf("day" to uiState.value.discoveryDay.toString()),
    )
}

/** Import GPX demandé depuis un autre écran. */
suspend fun consumePendingGpxImport(gpxImportVisibleState: MutableState<Boolean>) {
    if (PendingMapNavigation.pendingGpxImport) {
        // Cleared first, so the import opens once per request.
        PendingMapNavigation.pendingGpxImport = false
        gpxImportVisibleState.value = true
    }
}

/** Effacement du profil GPX demandé depuis un autre écran. */
suspend fun <T> consumePendingClearGpxProfile(gpxProfileState: MutableState<T?>) {
    if (PendingMapNavigation.pendingClearGpxProfile) {
        // Consumed once; the profile is set to null, not removed.
        PendingMapNavigation.pendingClearGpxProfile = false
        gpxProfileState.value = null
    }
}

/** Transmet le type de session sélectionné à PendingSessionType. */
suspend fun syncPendingSessionType(sessionTypeState: State<SessionType>) {
    // Copies only the current value; later changes need another call.
    PendingSessionType.value = sessionTypeState.value
}
