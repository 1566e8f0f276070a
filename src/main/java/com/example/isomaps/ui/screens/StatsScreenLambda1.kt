/*
 * Wraps the arguments of one StatsScreen call in an object that can be invoked as a composable
 * lambda. Invoking it calls StatsScreen with the captured model, three flags and five callbacks.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.viewmodel.DashboardViewModel

class StatsScreenLambda1(
    private val model: DashboardViewModel,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val flag3: Boolean,
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val onAction5: () -> Unit,
    // Recomposition flags of the caller; not used here.
    changed: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are passed by position, so their order must match StatsScreen's parameter
        // list.
        StatsScreen(
            model,
            flag1,
            flag2,
            flag3,
            onAction1,
            onAction2,
            onAction3,
            onAction4,
            onAction5
        )
    }
}
