package com.example.isomaps.components

import androidx.compose.runtime.Composable
import com.example.isomaps.ui.screens.ToggleBtn

/** Restart lambda shared by StepRow, PagerArrow and ToggleBtn; [variant] picks the callee. */
class ActivationCardLambda11(
    val label: String,
    val enabled: Boolean,
    val onTap: () -> Unit,
    changed: Int,
    val variant: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Variant 0 calls StepRow and 1 calls PagerArrow; every other value, negatives included,
        // falls through to ToggleBtn.
        when (variant) {
            0 -> StepRow(label, enabled, onTap)
            1 -> PagerArrow(label, enabled, onTap)
            else -> ToggleBtn(label, enabled, onTap)
        }
    }
}
