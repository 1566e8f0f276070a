package com.example.isomaps.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.data.ActivityDetailCache
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.activities.extractPointsFromGeometry
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ActivityDetailViewModel(
    private val api:          ApiService,
    internal val hikeId:       Int,
    private val initialHike:  Hike? = null,
    internal val context:      Context? = null
) : ViewModel() {

    data class UiState(
        val isLoading:  Boolean     = true,
        val isDeleting: Boolean     = false,
        val hike:       Hike?       = null,
        val error:      String?     = null,
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState = _uiState

    /**
     * Passing true lets initialHike render at once, before the fetch completes.
     */
    init { viewModelScope.launch { load(true) } }

    /** Reloads the activity; with [forceRefresh] the list copy is not shown first. */
    suspend fun loadActivityDetails(forceRefresh: Boolean = false) = load(background = !forceRefresh)

    /** Pull to refresh: drops the cached detail and loads it again. */
    fun refresh() {
        SyntheticLambda1(this, 11).invoke()
    }

    /**
     * Makes sure the activity holds its full track before the export dialog opens, then calls
     * [onReady] (also when the reload fails, so the dialog can show what is there).
     */
    fun loadExportOptions(context: Context, onReady: () -> Unit) {
        viewModelScope.launch {
            val hike = _uiState.value.hike
            if (hike == null || (hike.points.isNullOrEmpty() && hike.segments.isNullOrEmpty() && hike.geometryRaw == null)) {
                ActivityDetailCache.invalidate(hikeId, context, "activities")
                load(false)
            }
            onReady()
        }
    }

    private suspend fun load(background: Boolean = false) {
        try {
            // Se abbiamo già i dati dalla lista, mostrali subito e aggiornali in background
            if (background && initialHike != null) {
                _uiState.value = UiState(isLoading = false, hike = initialHike)
            }
            // The spinner is shown only when no list data is displayed, so the preview is not
            // blanked while the request runs.
            if (_uiState.value.hike == null) {
                _uiState.value = UiState(isLoading = true)
            }

            // Usa il cache JSON se il context è disponibile, altrimenti la rete
            val ctx = context
            val hike = if (ctx != null) {
                // A null from the cache falls through to the network request.
                ActivityDetailCache.fetch(ctx, api.okHttpClient, "activities", hikeId)
                    ?: api.hikeApi.getHike(hikeId).data
            } else {
                api.hikeApi.getHike(hikeId).data
            }
            // Se media è vuoto ma ci aspettiamo immagini, avvisa
            if (hike.media.isNullOrEmpty()) {
                SentryLogcatAdapter.w("ACTIVITY_DETAIL", "No media returned from API for hike $hikeId")
            }

            // Fallback: se hike.points è vuoto, usa i punti dei segmenti o della geometria
            val segmentPoints = hike.segments?.flatMap { it.points } ?: emptyList()
            val geometryPoints = hike.geometryRaw?.let { extractPointsFromGeometry(it) } ?: emptyList()
            // Points are chosen in priority order: the hike's own points, then all segment points
            // concatenated, then points parsed from the raw geometry. If all are empty, the result
            // is an empty list.
            val allPoints = when {
                !hike.points.isNullOrEmpty() -> hike.points
                segmentPoints.isNotEmpty() -> segmentPoints
                geometryPoints.isNotEmpty() -> geometryPoints
                else -> emptyList()
            }
            val hikeFinal = hike.copy(points = allPoints)
            _uiState.value = UiState(isLoading = false, hike = hikeFinal)
        } catch (e: Exception) {
            AppLog.e("ACTIVITY_DETAIL", "Errore: ${e.message}")
            // On failure, a hike already on screen (the one passed from the list) is kept and the
            // error is only logged; the error state appears only when nothing is shown.
            if (_uiState.value.hike != null) {
                AppLog.w("ACTIVITY_DETAIL", "Fetch dettaglio fallito, uso dati dalla lista")
            } else {
                _uiState.value = UiState(isLoading = false, error = e.message)
            }
        }
    }

}
