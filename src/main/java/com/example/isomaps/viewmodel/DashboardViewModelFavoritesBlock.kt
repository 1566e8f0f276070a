package com.example.isomaps.viewmodel

import com.example.isomaps.widget.data.FavoriteCitiesStore
import kotlinx.coroutines.CoroutineScope

/**
 * Lambda `suspend` qui collecte les changements de favoris depuis le
 * [FavoriteCitiesStore] et déclenche un refresh météo à chaque émission.
 */
internal class DashboardViewModelFavoritesBlock(
    private val model: DashboardViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val m = model
        // Suspends while collecting; each favorites change triggers variant 0, a forced weather
        // refresh.
        FavoriteCitiesStore.changes.collect(DashboardViewModelCollector(m, 0))
    }
}
