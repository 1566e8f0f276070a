/*
 * Captures the arguments for one SnowSideLabel call as properties, so Content can compose the
 * label later with them passed in the same order.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class ConditionsCardViewKtExternalSyntheticLambda28(
    val label: String,
    val value: String,
    val color: Color,
    val weight: Float,
    val width: Dp?,
    val highlighted: Boolean,
    val modifier: Modifier,
    @Suppress("UNUSED_PARAMETER") changed: Int,
) {

    @Composable
    fun Content() {
        SnowSideLabel(label, value, color, weight, width, highlighted, modifier)
    }
}
