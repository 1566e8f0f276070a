/*
 * Wraps a SwipeRevealRow call as a composable function that can be run again, keeping the actions,
 * content and change flags it was built with.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

class TracesScreenLambda35(
    val actions: List<RevealAction>,
    val content: @Composable () -> Unit,
    val changed: Int,
    val classId: Int
) : @Composable () -> Unit {
    // Re-runs SwipeRevealRow when its scope recomposes
    private val restart: @Composable () -> Unit = { SwipeRevealRow(actions, content) }

    @Composable
    override fun invoke() {
        when (classId) {
            // The stored changed flags are reused with the lowest bit set, and both classId
            // branches do the same.
            0 -> restart()
            else -> restart()
        }
    }
}
