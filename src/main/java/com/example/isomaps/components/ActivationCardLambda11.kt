package com.example.isomaps.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.example.isomaps.ui.screens.ToggleBtn

/** Restart lambda shared by StepRow, PagerArrow and ToggleBtn; [variant] picks the callee. */
class ActivationCardLambda11(
    val label: String,
    val enabled: Boolean,
    val onTap: () -> Unit,
    changed: Int,
    val variant: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Variant 0 calls StepRow and 1 calls PagerArrow; every other value, negatives included,
        // falls through to ToggleBtn.
        when (variant) {
            0 -> StepRow(label, enabled, onTap, p1, updateChangedFlags(1))
            1 -> PagerArrow(label, enabled, onTap, p1, updateChangedFlags(7))
            else -> ToggleBtn(label, enabled, onTap, p1, updateChangedFlags(7))
        }
    }
}
