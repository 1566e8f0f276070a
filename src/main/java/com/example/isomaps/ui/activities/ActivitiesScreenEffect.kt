/*
 * Reacts to each change of the selected tab with two effects. The first tells the view model the
 * new mode, together with any pending list refresh. The second starts ChatViewModelCreateDm for
 * that mode in the view model's scope.
 */
package com.example.isomaps.ui.activities

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.viewModelScope

import com.example.isomaps.ui.screens.needsListRefresh
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.example.isomaps.viewmodel.ChatViewModelCreateDm

import kotlinx.coroutines.launch

@Composable
fun ActivitiesScreenEffect(
    vm: ActivitiesViewModel,
    selectedMode: MutableIntState,
) {
    LaunchedEffect(selectedMode.intValue) {
        val mode = selectedMode.intValue
        // Consume the pending refresh request before switching tabs
        val refresh = needsListRefresh
        // Clearing the shared flag right after reading it means a refresh request reaches only one
        // tab change.
        needsListRefresh = false
        vm.onTabChanged(mode, refresh)
    }

    LaunchedEffect(selectedMode.intValue) {
        val mode = selectedMode.intValue
        // This runs in viewModelScope, so the job outlives this effect and is not cancelled when
        // the mode changes again.
        vm.viewModelScope.launch(block = ChatViewModelCreateDm(vm, mode))
    }
}
