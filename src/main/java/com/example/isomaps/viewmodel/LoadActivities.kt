package com.example.isomaps.viewmodel

import com.example.isomaps.data.ActivityIconCache
import com.example.isomaps.data.SportsCatalog
import kotlinx.coroutines.flow.update

internal suspend fun TrackingViewModel.loadActivities() {
    try {
        val resp = SportsCatalog.get(apiService.context, apiService.activityApi)
            ?: return  // sin respuesta: el estado queda sin cambios
        val acts = resp.activities
        ActivityIconCache.populate(acts)
        ActivityIconCache.populateHints(resp.nameIconHints)
        // Metric definitions are only replaced when the response carries some.
        if (resp.metricDefs.isNotEmpty()) _metricDefs.value = resp.metricDefs
        // A value of -1 means no saved activity, so the chain falls back to hiking, then any GPS
        // activity, then the first.
        val lastId = com.example.isomaps.util.SecurePrefs.get(application).getInt("lastUsedActivityId", -1)
        val sel = acts.find { it.id == lastId }
            ?: acts.find { it.slug == "hiking" }
            ?: acts.find { it.needsGps }
            ?: acts.firstOrNull()
        // The recovery flow can set pendingRecoveryActivityId before this
        // load resolves; honor it over the regular fallback chain.
        val pending = pendingRecoveryActivityId?.let { id -> acts.find { it.id == id } }
        // Cleared only when matched, so an id absent from this list stays pending for a later
        // load.
        if (pending != null) pendingRecoveryActivityId = null
        _uiState.update { it.copy(activities = acts, selectedActivity = pending ?: sel) }
    } catch (e: Exception) {
        // Any failure, including from the icon caches, leaves activities unchanged and only sets
        // error.
        _uiState.update { it.copy(errorMessage = "Error charging activities: ${e.localizedMessage}") }
    }
}
