/*
 * Wraps a WidgetCard call as a composable with no parameters. It captures the widget item, view
 * model, UI state, chart mode, image loader, goals data, callbacks, flags and text that the card
 * needs. classId picks a branch, but both branches make the same WidgetCard call, so every classId
 * renders the same card.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import coil.ImageLoader
import com.example.isomaps.components.GoalsHeroData
import com.example.isomaps.model.DashboardWidgetItem
import com.example.isomaps.viewmodel.DashboardUiState
import com.example.isomaps.viewmodel.DashboardViewModel

private class DashboardScreenWidgetCardLambda(
    private val item: DashboardWidgetItem,
    private val model: DashboardViewModel,
    private val state: DashboardUiState,
    private val mode: ChartMode,
    private val onSelect: (DashboardWidgetItem) -> Unit,
    private val loader: ImageLoader,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val onTertiary: () -> Unit,
    private val onValueChange: (String) -> Unit,
    private val goals: GoalsHeroData,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val flag3: Boolean,
    private val text: String,
    private val flag4: Boolean,
    private val onLongPress: () -> Unit,
    private val default: Int,
    private val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
        0 -> {
             // The seventeen arguments are positional, so WidgetCard's parameter order must match
             // them. The four Boolean flags could be swapped without a compile error.
             WidgetCard(item, model, state, mode, onSelect, loader, onPrimary, onSecondary, onTertiary, onValueChange, goals, flag1, flag2, flag3, text, flag4, onLongPress) 
        }
        else -> {
             WidgetCard(item, model, state, mode, onSelect, loader, onPrimary, onSecondary, onTertiary, onValueChange, goals, flag1, flag2, flag3, text, flag4, onLongPress) 
        }
        }
    }
}
