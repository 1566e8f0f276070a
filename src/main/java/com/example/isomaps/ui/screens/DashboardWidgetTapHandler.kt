/*
 * Installs tap detection on a widget's pointer input and forwards every tap to a
 * DashboardWidgetTapAction built from the same arguments.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.example.isomaps.model.DashboardWidgetItem
import com.example.isomaps.viewmodel.DashboardUiState
import com.example.isomaps.viewmodel.DashboardViewModel

class DashboardWidgetTapHandler(
    private val widget: DashboardWidgetItem,
    private val canUsePremium: Boolean,
    private val isAdmin: Boolean,
    private val onShowPaywall: () -> Unit,
    private val vm: DashboardViewModel,
    private val onOpenGoals: () -> Unit,
    private val chartModes: SnapshotStateMap<String, ChartMode>,
    private val onOpenCalendar: () -> Unit,
    private val premiumStatsMode: State<String>,
    private val uiState: MutableState<DashboardUiState>,
    private val onNavigateToActivity: (Int) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // A new action is built each time this suspend block runs; canUsePremium and isAdmin stay
        // fixed from construction, while premiumStatsMode and uiState are read when a tap happens.
        detectTapGestures(onTap = DashboardWidgetTapAction(widget, canUsePremium, isAdmin, onShowPaywall, vm, onOpenGoals, chartModes, onOpenCalendar, premiumStatsMode, uiState, onNavigateToActivity))
    }
}
