/*
 * Wraps one ToggleChip call as a composable function object, passing the stored label, colour and
 * click handler through and sending checked as the chip's isSelected.
 */
package com.example.isomaps.components.activities

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Recomposition callback that calls the [ToggleChip] composable again.
 */
internal class ActivityDetailChartToggleChipLambda(
    private val chipLabel: String,
    private val color: Color,
    private val checked: Boolean,
    private val onToggle: Function0<Unit>,
    private val changed: Int
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke(): Unit {
        ToggleChip(
            label = chipLabel,
            color = color,
            isSelected = checked,
            onClick = onToggle,
        )
    }
}
