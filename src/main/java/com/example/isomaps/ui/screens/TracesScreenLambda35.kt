/*
 * Wraps a SwipeRevealRow call as a composable function that can be run again, keeping the actions,
 * content and change flags it was built with.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class TracesScreenLambda35(
    val actions: List<SwipeAction>,
    val content: @Composable () -> Unit,
    val changed: Int,
    val classId: Int
) : Function2<Composer, Int, Unit> {
    // Re-runs SwipeRevealRow when its scope recomposes
    private val restart: @Composable () -> Unit = { SwipeRevealRow(actions, content) }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            // The stored changed flags are reused with the lowest bit set, and both classId
            // branches do the same.
            0 -> (restart as (Composer, Int) -> Unit).invoke(p1, changed or 1)
            else -> (restart as (Composer, Int) -> Unit).invoke(p1, changed or 1)
        }
    }
}
