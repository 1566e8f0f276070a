/*
 * Composes AdvancedEntryRow from a label, a value, a total and the click callback captured at
 * construction.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

class StatsScreenLambda73(
    val label: String,
    val value: Int,
    val total: Int,
    val onClick: () -> Unit,
    val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        AdvancedEntryRow(label, value, total, onClick)
    }
}
