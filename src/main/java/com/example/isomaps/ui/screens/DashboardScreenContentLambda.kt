/*
 * Holds a DashboardViewModel, thirteen action callbacks, two indices and three flags. When invoked
 * as a composable with no parameters, it calls DashboardScreen with all of them in the order they
 * are declared.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.viewmodel.DashboardViewModel

private class DashboardScreenContentLambda(
    private val model: DashboardViewModel,
    private val onAction1: (Int) -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val onAction5: () -> Unit,
    private val onAction6: () -> Unit,
    private val onAction7: () -> Unit,
    private val onAction8: () -> Unit,
    private val onAction9: (Int) -> Unit,
    private val onAction10: () -> Unit,
    private val onAction11: (Int) -> Unit,
    private val onAction12: () -> Unit,
    private val onAction13: () -> Unit,
    private val index1: Int,
    private val index2: Int,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val flag3: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The arguments are positional, so DashboardScreen's parameter order must match the
        // fields. Swapping two callbacks of the same type would still compile but would wire up
        // the wrong action.
        DashboardScreen(model, onAction1, onAction2, onAction3, onAction4, onAction5, onAction6, onAction7, onAction8, onAction9, onAction10, onAction11, onAction12, onAction13, index1, index2, flag1, flag2, flag3) 
    }
}
