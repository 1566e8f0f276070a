package com.example.isomaps.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class NluSearchDialogLambda93(
    private val label: String,
    private val progress: Double,
    private val goal: Double,
    private val progressPercent: String,
    private val stride: Long,
    // Not kept.
    unused: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * p2 is ignored; the changed flags are always the same fixed value, whatever the caller
     * passes.
     */
    override fun invoke(p1: Composer, p2: Int) {
        GoalProgressRow(
            label,
            progress,
            goal,
            progressPercent,
            stride,
            p1,
            updateChangedFlags(3073),
        )
    }
}
