/*
 * Runs one dashboard coroutine body, picked by classId, for the shared DashboardViewModel. Cases 0
 * and 1 collect flows and stay suspended while those flows emit; the other cases make one fetch or
 * state update. Each state change goes through _uiState.update, which copies the current state and
 * replaces only the named fields. Errors from advanced stats and planned outings are logged as
 * warnings, not rethrown.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.data.GoalsStore
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.util.NetworkUtils
import io.sentry.android.core.SentryLogcatAdapter
import java.time.LocalDate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/** Corps des coroutines du tableau de bord, choisi par [classId]. */
class DashboardViewModelBlock5(
    private val model: DashboardViewModel,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val model = model
        // Any classId outside 0 to 11 falls to the else branch, which loads the weather without
        // forcing a refresh.
        when (classId) {
            0 -> {
                val ref = Ref.BooleanRef()
                val isConnected = NetworkUtils.isConnected
                // Seeds the holder with the current connectivity value before collecting, so it
                // holds a value even before the collector's first emission.
                ref.element = isConnected.value
                isConnected.collect(ConnectivityCollector(ref, model))
            }
            1 -> {
                GoalsStore.changes.collect(DashboardViewModelCollector(model, 1))
            }
            2 -> {
                model.fetchWeather(false)
            }
            3 -> {
                model.fetchHikes()
            }
            4 -> {
                model.fetchActivities()
            }
            5 -> {
                model.fetchPhotos()
            }
            6 -> {
                model.fetchUpcomingOutings()
            }
            7 -> {
                model.fetchGoalGroups()
            }
            8 -> {
                delay(1500L)
                model.refreshDiscoveryState()
            }
            9 -> {
                model._uiState.update { s -> s.copy(advancedStatsLoading = true) }
                try {
                    val dto = model.api.advancedStatsApi.getAdvanced()
                    model._uiState.update { s -> s.copy(advancedStats = dto) }
                } catch (e: Exception) {
                    SentryLogcatAdapter.w("DashboardVM", "loadAdvancedStats a echoue : " + e.message)
                } finally {
                    // The loading flag is cleared whether the request succeeded or threw.
                    model._uiState.update { s -> s.copy(advancedStatsLoading = false) }
                }
            }
            10 -> {
                try {
                    val api = model.api.communityApi
                    val response = api.getUserOutings("upcoming", 100)
                    // A failed HTTP response leaves plannedOutingsByDay untouched, and nothing is
                    // logged.
                    if (!response.isSuccessful) return
                    // Sorties regroupées par date ; celles sans date lisible sont ignorées
                    val map = HashMap<LocalDate, MutableList<CommunityOuting>>()
                    // A missing body or missing nested data gives an empty list, so the state
                    // receives an empty map.
                    val outings = response.body()?.data?.data ?: emptyList()
                    for (outing in outings) {
                        val date = DashboardViewModel.parseDate(outing.date) ?: continue
                        // For example, two outings with the same date end up in one list, in the
                        // order the response gives them.
                        map.getOrPut(date) { ArrayList() }.add(outing)
                    }
                    model._uiState.update { s -> s.copy(plannedOutingsByDay = map) }
                } catch (e: Exception) {
                    SentryLogcatAdapter.w("DashboardVM", "Planned outings fetch failed: " + e.message)
                }
            }

            11 -> {
                model.fetchHikes()
            }
            else -> {
                model.fetchWeather(false)
            }
        }
    }
}
