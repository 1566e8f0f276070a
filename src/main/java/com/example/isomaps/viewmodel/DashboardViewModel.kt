package com.example.isomaps.viewmodel

import com.example.isomaps.data.CachedHikeSlim
import com.example.isomaps.model.PaginatedHikeResponse

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.flow.update

class DashboardViewModel {

    /**
     * Récupère les pages 2 à N (par batch de 50) et met à jour le cache.
     * Utilisé en arrière-plan après l'affichage immédiat de la page 1.
     * Une fois toutes les pages chargées, le StateFlow [_uiState] est mis à jour
     * avec la liste complète des [HikeSlim] (id + name + distance + ...).
     */
    private suspend fun fetchRemainingHikePages(
        firstResponse: PaginatedHikeResponse,
        cachedHikes: List<CachedHikeSlim>,
        firstPageHikes: List<HikeSlim>
    ) {
        // N'effectue la repagination de toutes les pages QUE si :
        //   (a) le total reporté par l'API est négatif ou différent du total mémorisé, OU
        //   (b) le cache n'avait jamais été peuplé, OU
        //   (c) le cache a plus de FULL_REPAGINATION_MAX_AGE d'âge.
        try {
            val storedTotal     = store.prefs.getInt("hikes_total", -1)
            // A missing timestamp defaults to 0, which makes the age huge and forces a full
            // refetch.
            val cacheAgeMs      = System.currentTimeMillis() - store.prefs.getLong("hikes_fetched_at", 0L)
            // A negative server total always counts as a change. A stored default of -1 never
            // matches a valid total, so a cache that was never saved always repaginates.
            val hasServerChange = !(firstResponse.meta.total >= 0 &&
                    firstResponse.meta.total == storedTotal)

            val needsFullRepagination = hasServerChange
                    || cachedHikes.isEmpty()
                    || cacheAgeMs >= FULL_REPAGINATION_MAX_AGE

            if (!needsFullRepagination) return

            val allSlimHikes = firstPageHikes.toMutableList()
            // At most 50 pages of 50, so 2,500 hikes. If last_page is below 2, the loop does
            // nothing and only page 1 is published and saved.
            val lastPage = minOf(firstResponse.meta.last_page, 50)
            for (p in 2..lastPage) {
                val resp = api.hikeApi.getActivitiesV2(0, p, 50)
                allSlimHikes.addAll(resp.data.map { h ->
                    HikeSlim(h.distance ?: 0.0, h.elevation_gain ?: 0.0, h.estimated_duration, h.date, h.activity_id, h.id, h.name)
                })
            }
            // The list is published only after every page loads. One failed page aborts the whole
            // refresh, so the UI and cache are left unchanged.
            _uiState.update { it.copy(hikes = allSlimHikes) }

            store.saveHikes(
                total = firstResponse.meta.total,
                hikes = allSlimHikes.map { h ->
                    CachedHikeSlim(h.distance, h.elevationGain, h.estimatedDuration, h.date, h.activityId, h.id, h.name)
                }
            )
        } catch (e: Exception) {
            // Failures are only logged. The first-page list stays on screen.
            SentryLogcatAdapter.w("DashboardVM", "Background hike pages failed: ${e.message}")
        }
    }

    /**
     * Charge le template d'URL de tuiles heatmap pour la clé donnée
     * et le mémorise dans l'UIState s'il n'est pas vide.
     */
    private suspend fun loadHeatmapTemplate(key: String) {
        try {
            val resp = api.advancedStatsApi.getHeatmapToken(key)
            // A blank template is skipped, so an earlier template for this key is kept.
            if (resp.template.isNotBlank()) {
                _uiState.update { current ->
                    current.copy(
                        heatmapTemplates = current.heatmapTemplates + (key to resp.template)
                    )
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.w("DashboardVM", "loadHeatmapTemplate($key) a echoue : ${e.message}")
        }
    }

    private suspend fun loadSportPerformance(sport: String) {
        try {
            val resp = api.advancedStatsApi.getPerformance(sport)
            // Map plus replaces any earlier entry for the same sport.
            _uiState.update { current ->
                current.copy(
                    sportPerformance = current.sportPerformance + (sport to resp.sports)
                )
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.w("DashboardVM", "loadSportPerformance($sport) a echoue : ${e.message}")
        }
    }

}
