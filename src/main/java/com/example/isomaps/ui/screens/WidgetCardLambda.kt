/*
 * Runs one dashboard load action on a DashboardViewModel, chosen by classId. invoke builds a fresh
 * instance through create and then calls invokeSuspend, which branches on classId. Each branch
 * either calls the view-model loaders directly or launches helper blocks on viewModelScope. Most
 * branches first check the current uiState so that data already loaded or loading is not requested
 * again. The week-outlook branch also reads and resets static fetch state on DashboardViewModel.
 */
package com.example.isomaps.ui.screens

import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.WeekOutlook
import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.viewmodel.DashboardViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

// Dashboard widget load actions; classId selects which one runs.
private class WidgetCardLambda(
    private val vm: DashboardViewModel,
    private val classId: Int,
) {

    /**
     * Ignores value and returns a new instance with the same vm and classId.
     */
    fun create(value: Any?): WidgetCardLambda {
        return WidgetCardLambda(vm, classId)
    }

    /**
     * The scope is only passed to create, the work happens in invokeSuspend, and Unit is returned
     * whichever branch runs.
     */
    operator fun invoke(scope: CoroutineScope): Any? {
        create(scope).invokeSuspend(
            Unit
        )
        return Unit
    }

    fun invokeSuspend(result: Unit): Any? {
        when (classId) {
            0 -> {
                vm.loadPlannedOutings()
                return Unit
            }
            1 -> {
                vm.fetchData()
                return Unit
            }
            2 -> {
                val model = vm
                val period = StatsPeriod.THIS_YEAR
                model.loadActivityStats(period)
                model.loadHeatmapTemplate(period)
                return Unit
            }
            3 -> {
                val model = vm
                val uiState = model._uiState
                // Skips the launch while a load is in progress or once stats already exist.
                if (!uiState.value.advancedStatsLoading && uiState.value.advancedStats == null) {
                    model.viewModelScope.launch { viewModelBlock5(model, null, 9) }
                }
                return Unit
            }
            4 -> {
                val model = vm
                model.viewModelScope.launch { viewModelBlock5(model, null, 11) }
                model.loadPlannedOutings()
                return Unit
            }
            5 -> {
                val model = vm
                val json = Json(builderAction = jsonConfig(29))
                val weekOutlookInvalidated = DashboardViewModel.weekOutlookInvalidated
                // Restores the cached outlook only when it is not invalidated and no outlook is
                // shown yet.
                if (!weekOutlookInvalidated && model._uiState.value.weekOutlook == null) {
                    val string = model.outingsCache.getString("week_outlook_v1", null)
                    if (string != null) {
                        try {
                            val outlook = json.decodeFromString(
                                WeekOutlook.serializer(),
                                string
                            )
                            val uiState = model._uiState
                            // Retries copy-and-swap until compareAndSet succeeds, so a concurrent
                            // uiState update is not lost.
                            while (true) {
                                val value = uiState.value
                                if (uiState.compareAndSet(value, value.copy(weekOutlook = outlook))) break
                            }
                        } catch (e: Exception) {
                            // A cached string that fails to decode is removed, so later calls do
                            // not try it again.
                            model.outingsCache.edit().remove("week_outlook_v1").apply()
                        }
                    }
                }
                val currentTimeMillis = System.currentTimeMillis()
                // Fetches when invalidated or when at least 120000 ms have passed since the last
                // fetch. For example, a last fetch at 10000 and now at 100000 gives 90000, so no
                // fetch starts. The time and flag are reset before the launch, so an immediate
                // repeat call does not start a second fetch.
                if (weekOutlookInvalidated || currentTimeMillis - DashboardViewModel.weekOutlookLastFetch >= 120000L) {
                    DashboardViewModel.weekOutlookLastFetch = currentTimeMillis
                    DashboardViewModel.weekOutlookInvalidated = false
                    model.viewModelScope.launch { weekOutlookBlock(model, json) }
                }
                return Unit
            }
            else -> {
                val model = vm
                val apiValue = StatsPeriod.THIS_YEAR.apiValue
                // Launches only when this year's key is missing from sportPerformance.
                if (!model._uiState.value.sportPerformance.containsKey(apiValue)) {
                    model.viewModelScope.launch { heatmapTemplateBlock(model, apiValue, 1) }
                }
                return Unit
            }
        }
    }
}
