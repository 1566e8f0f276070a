package com.example.isomaps.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collecteur à deux variantes ([classId]) : 0 = refresh météo forcé,
 * sinon mise à jour des groupes d'objectifs depuis le cache.
 */
internal class DashboardViewModelCollector(
    private val model: DashboardViewModel,
    private val classId: Int,
) : FlowCollector<Unit> {
    /**
     * The Unit carries no data; every emission re-reads current state.
     */
    override suspend fun emit(value: Unit) {
        when (classId) {
            // Forced refresh, unlike the fetchWeather(false) calls in DashboardViewModelBlock5.
            0 -> model.fetchWeather(true)
            else ->
                model._uiState.update { s -> s.copy(goalGroups = model.goalsStore.getCachedGoalGroups()) }
        }
    }
}
