/*
 * Defers a GoalProgressRow call built from the captured values. The stride Long is reinterpreted
 * bit for bit as a ULong, so it must already hold a packed Compose Color.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class NluSearchDialogLambda93(
    private val label: String,
    private val progress: Double,
    private val goal: Double,
    private val progressPercent: String,
    private val stride: Long,
    // Not kept.
    unused: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        GoalProgressRow(
            label,
            progress,
            goal,
            progressPercent,
            Color(stride.toULong()),
        )
    }
}
