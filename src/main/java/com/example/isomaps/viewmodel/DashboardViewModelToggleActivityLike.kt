/*
 * Flips the like flag of the dashboard's last activity at once, then sends the matching like or
 * unlike request and restores the earlier activity if the call throws.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun DashboardViewModel.toggleActivityLike(hikeId: Int) {
    val current = _uiState.value.lastActivity ?: return
    // A null is_liked counts as not liked, so the first tap sends a like.
    val wasLiked = current.is_liked == true
    // Optimistic update so the UI responds instantly
    _uiState.update { it.copy(lastActivity = current.copy(is_liked = !wasLiked)) }
    viewModelScope.launch {
        try {
            if (wasLiked) api.hikeApi.unlikeActivity(hikeId) else api.hikeApi.likeActivity(hikeId)
        } catch (_: Exception) {
            // Roll back the optimistic update
            _uiState.update { it.copy(lastActivity = current) }
        }
    }
}
