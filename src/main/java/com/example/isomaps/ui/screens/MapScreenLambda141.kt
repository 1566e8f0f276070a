/*
 * Observes a lifecycle and, only on ON_RESUME, refreshes the ViewModel chosen by classId. For 0 it
 * refreshes stale layers, for 1 the cached profile and discovery state, and otherwise it fetches
 * support tickets.
 */
package com.example.isomaps.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.SupportViewModel
import kotlinx.coroutines.launch

internal class MapScreenLambda141(private val model: ViewModel, private val classId: Int) : androidx.lifecycle.LifecycleEventObserver {
    override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
        when (classId) {
            0 -> { val vm = model as LayerViewModel; if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) vm.refreshLayersIfStale() }
            1 -> {
                val vm = model as com.example.isomaps.viewmodel.DashboardViewModel
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    // Profile clearing runs in a coroutine, so refreshDiscoveryState may start
                    // before clearCachedProfile finishes.
                    vm.viewModelScope.launch { vm.clearCachedProfile() }
                    vm.refreshDiscoveryState()
                }
            }
            else -> {
                val vm = model as SupportViewModel
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) vm.fetchTickets()
            }
        }
    }
}
