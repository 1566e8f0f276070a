/*
 * Holds the arguments of one HamburgerItem and replays them into that composable each time it is
 * invoked.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class HamburgerItemRestartLambda(
    private val label: String,
    private val route: String,
    private val selected: Boolean,
    private val enabled: Boolean,
    private val color: Color,
    private val content: @Composable () -> Unit,
    private val onClick: Function0<Unit>,
) {
    @Composable
    operator fun invoke() {
        // Values are passed positionally in constructor order, so the two must stay aligned.
        HamburgerItem(
            label,
            route,
            selected,
            enabled,
            color,
            content,
            onClick,
        )
    }
}
