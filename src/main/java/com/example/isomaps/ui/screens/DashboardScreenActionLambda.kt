/*
 * Runs one of several dashboard actions, chosen by classId, each time it is called with one
 * untyped argument. Ids 0 and 2 change the selected city, and id 1 toggles the like on the last
 * activity. Any other id sets the week-outlook metric. Each branch casts the input to the type it
 * expects, so the wrong argument type throws ClassCastException.
 */
package com.example.isomaps.ui.screens

import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.DashboardViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DashboardScreenActionLambda(
    private val model: DashboardViewModel,
    private val classId: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (classId) {
        0 -> {
             model.setCity(input as Int) 
        }
        1 -> {
            val activityId = input as Int
            val currentState = model._uiState.value.lastActivity
            // Nothing happens unless the last activity shown has this id.
            if (currentState != null && currentState.id == activityId) {
                // A null is_liked counts as not liked.
                val isLiked = currentState.is_liked == true
                // The count moves one step toward the new state. For example, liked with 5 likes
                // gives 4, and not liked with null likes gives 1.
                val newLikeCount = (currentState.likes_count ?: 0) + (if (isLiked) -1 else 1)
                model._uiState.update { state ->
                    state.copy(lastActivity = currentState.copy(is_liked = !isLiked, likes_count = newLikeCount))
                }
                // The like goes to the server as toggleActivityLike sends it; a failure puts the
                // activity back as it was.
                model.viewModelScope.launch {
                    try {
                        if (isLiked) model.api.hikeApi.unlikeActivity(activityId) else model.api.hikeApi.likeActivity(activityId)
                    } catch (_: Exception) {
                        model._uiState.update { it.copy(lastActivity = currentState) }
                    }
                }
            }
        }
        2 -> { 
            // A null input selects city 0.
            val cid = input as Int?
            model.setCity(cid ?: 0) 
        }
        else -> {
            val metric = input as String
            model._uiState.update { s -> s.copy(weekOutlookMetric = metric) }
            // Also writes the metric to outingsCache under "week_outlook_metric". apply() stores
            // it asynchronously.
            model.outingsCache.edit().putString("week_outlook_metric", metric).apply()
        }
        }
        // Returns Unit on every branch, whatever the input.
        return Unit
    }
}
