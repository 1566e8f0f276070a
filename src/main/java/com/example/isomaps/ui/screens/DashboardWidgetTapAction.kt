/*
 * Handles a tap on a single dashboard widget. If isLockedStat judges the widget locked, from its
 * type, the current premiumStatsMode value and the premium and admin flags, the paywall is shown.
 * Otherwise the widget type picks the action: opening goals or the calendar, cycling the city or
 * photo, toggling the widget's chart mode for duration, distance and elevation stats, or opening
 * the last activity. Other types do nothing.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset

import com.example.isomaps.model.DashboardWidgetItem
import com.example.isomaps.model.DashboardWidgetType
import com.example.isomaps.viewmodel.DashboardUiState
import com.example.isomaps.viewmodel.DashboardViewModel

class DashboardWidgetTapAction(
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
) : ((Offset) -> Unit) {
    override fun invoke(t: Offset): Unit {
        // premiumStatsMode is read at tap time, so a mode change applies without rebuilding this
        // action.
        val isLocked       = isLockedStat(widget.type, premiumStatsMode.value, canUsePremium, isAdmin)

        // ── Paywall for locked premium widgets ──
        if (isLocked) {
            // Locked widgets never reach the per-type routing below.
            onShowPaywall()
        }
            // ── Route tap to correct handler ──
            else when (widget.type) {

                DashboardWidgetType.GOALS_HERO -> onOpenGoals()
                DashboardWidgetType.WEATHER -> vm.nextCity()
                DashboardWidgetType.RECENT_PHOTOS -> vm.nextPhoto()
                DashboardWidgetType.DURATION_WEEK,
                DashboardWidgetType.DURATION_LAST_7_DAYS,
                DashboardWidgetType.DURATION_MONTH,
                DashboardWidgetType.DURATION_YEAR,
                DashboardWidgetType.DISTANCE_WEEK,
                DashboardWidgetType.DISTANCE_LAST_7_DAYS,
                DashboardWidgetType.DISTANCE_MONTH,
                DashboardWidgetType.DISTANCE_YEAR,
                DashboardWidgetType.ELEVATION_WEEK,
                DashboardWidgetType.ELEVATION_LAST_7_DAYS,
                DashboardWidgetType.ELEVATION_MONTH,
                DashboardWidgetType.ELEVATION_YEAR -> {
                    // A widget with no stored mode counts as HISTOGRAM, so its first tap switches
                    // it to ACTIVITY.
                    val current = chartModes[widget.id] ?: ChartMode.HISTOGRAM
                    chartModes[widget.id] = if (current == ChartMode.HISTOGRAM) ChartMode.ACTIVITY else ChartMode.HISTOGRAM
                }
                DashboardWidgetType.LAST_ACTIVITY -> {
                    // Nothing happens when there is no last activity or it has no id.
                    uiState.value.lastActivity?.id?.let { onNavigateToActivity(it) }
                }
                DashboardWidgetType.CALENDAR -> onOpenCalendar()
                else -> {}
        }
    }
}
