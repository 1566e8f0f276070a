package com.example.isomaps.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

// Recomposes a point row with the captured arguments.
class MagicLoopPointRowLambda(
    private val changedFlags: Int,
    private val value: Long,
    private val label: String,
    private val description: String,
    private val note: String,
    private val onClick: () -> Unit,
) : (Composer, Int) -> Unit {

    /**
     * Setting bit 0 with "or 1" marks the row for forced recomposition. The flags passed to invoke
     * are not read.
     */
    override fun invoke(composer: Composer, flags: Int) {
        MagicPointRow(
            AnchoredGroupPath.updateChangedFlags(changedFlags or 1),
            value,
            composer,
            label,
            description,
            note,
            onClick,
        )
    }
}
