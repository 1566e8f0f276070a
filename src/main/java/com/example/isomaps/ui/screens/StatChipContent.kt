/*
 * Captures a stat's value, label and two colors so that a later composable call renders the
 * matching StatChip with no arguments.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class StatChipContent(
    private val value: String,
    private val color: Color,
    private val backgroundColor: Color,
    private val label: String,
) {
    @Composable
    operator fun invoke() {
        StatChip(value, color, backgroundColor, label)
    }
}
