/*
 * Runs one dashboard action on a DashboardViewModel, chosen by classId: 0 and 1 both mark the
 * session dismissed, 2 and 4 step the city or photo index back with wraparound, and 3 and any
 * other value call nextCity or nextPhoto.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.viewmodel.DashboardUiState
import com.example.isomaps.viewmodel.DashboardViewModel
import kotlinx.coroutines.flow.update

class DashboardScreenAction(
    private val model: DashboardViewModel,
    private val classId: Int
) : () -> Unit {
    override fun invoke(): Unit {
        when (classId) {
            0 -> {
                val dismissed = true
                model.sessionDismissed = dismissed
                model._uiState.update { it.copy(sessionDismissed = dismissed) }
            }
            1 -> {
                val dismissed = true
                model.sessionDismissed = dismissed
                model._uiState.update { it.copy(sessionDismissed = dismissed) }
            }
            2 -> {
                // An empty weatherDataList leaves the state untouched; otherwise index 0 of 4
                // cities becomes 3.
                model._uiState.update { state ->
                    if (state.weatherDataList.isNotEmpty()) state.copy(currentCityIndex = (state.currentCityIndex - 1 + state.weatherDataList.size) % state.weatherDataList.size)
                    else state
                }
                // The index is read after the update, so the new one is persisted; with no weather
                // data the unchanged index is persisted.
                model.persistSpotAt(model._uiState.value.currentCityIndex)
            }
            3 -> {
                model.nextCity()
            }
            4 -> {
                model._uiState.update { state ->
                    if (state.recentMedia.isNotEmpty()) state.copy(currentPhotoIndex = (state.currentPhotoIndex - 1 + state.recentMedia.size) % state.recentMedia.size)
                    else state
                }
            }
            else -> {
                model.nextPhoto()
            }
        }
    }
}
